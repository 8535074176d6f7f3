package app.core

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * 消息绑定方法注解，可指定调度器类型与延迟。
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class MessageBinding(val scheduler: Int = 0, val delay: Long = 0)
