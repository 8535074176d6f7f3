/*
 * Pairs an entity class with a DAO class, kept in class files but not visible to runtime
 * reflection.
 */
package app.core

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.reflect.KClass

@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
annotation class DataBaseTable(
    val entityClass: KClass<*>,
    val daoClass: KClass<*>
)
