/*
 * Sets a click listener that passes the clicked view to a lambda.
 */
package app.core

import android.view.View

/*view点击事件*/
fun View.click(listener: (view: View) -> Unit) = setOnClickListener {
    listener.invoke(it)
}
