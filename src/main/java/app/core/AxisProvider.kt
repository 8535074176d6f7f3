/*
 * Implemented by binders that AxisCenter asks to build a service instance.
 */
package app.core

interface AxisProvider<T> {
    fun buildAxisPoint(clazz: Class<T>): T
}
