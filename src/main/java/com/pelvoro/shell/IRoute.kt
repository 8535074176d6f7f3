/*
 * Contract for one outgoing edge: a pattern, an action and a target node.
 */
package com.pelvoro.shell

import android.graphics.Rect

interface IRoute {
    fun pattern(): IPattern
    fun action(rect: Rect): Boolean
    fun to(): LNode?
}
