/*
 * Supplies the node an LNode returns to when no fallback route matches.
 */
package com.pelvoro.shell

interface LNodeProvider {
    fun get(): LNode?
    fun isRoot(): Boolean
}
