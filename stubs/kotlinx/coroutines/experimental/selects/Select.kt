/*
 * Stand-in for kotlinx.coroutines 0.x's select (package kotlinx.coroutines.experimental.selects),
 * which the tree's whileSelect calls: hands on to kotlinx-coroutines 1.8.1.
 */
package kotlinx.coroutines.experimental.selects

typealias SelectBuilder<R> = kotlinx.coroutines.selects.SelectBuilder<R>

suspend inline fun <R> select(crossinline builder: SelectBuilder<R>.() -> Unit): R =
    kotlinx.coroutines.selects.select { builder() }
