/*
 * Names on a class the service interface it provides, retained in bytecode but not runtime
 * reflection.
 */
package app.core

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.reflect.KClass

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class ServiceRegister(
    val serviceInterface: KClass<*>
)
