package app.core

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * 建库 注解
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class DataBaseCreate(
    val dbName: String = "demo.db",
    val version: Int = 1
)
