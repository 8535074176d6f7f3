/*
 * Holds a shared tag name and a default message text.
 */
package app.core

object MsgConstants {
    const val TAG_NAME = "TAG"

    const val MSG_DEFAULT = "msg=null"
}
