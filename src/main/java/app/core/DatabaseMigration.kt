/*
 * Tags a field with a migration string, retained in bytecode but not reflection.
 */
package app.core

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.BINARY)
annotation class DatabaseMigration(val migration: String)
