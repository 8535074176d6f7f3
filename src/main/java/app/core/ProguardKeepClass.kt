/*
 * Marker for classes and annotation classes, kept in bytecode but not visible to reflection.
 */
package app.core

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.CLASS, AnnotationTarget.ANNOTATION_CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class ProguardKeepClass
