/*
 * Null-or-empty checks, chosen by overload on the argument's static type; @JvmStatic lets Java
 * callers use them as static methods.
 */
package app.core

object BlankUtil {

    @JvmStatic
    fun isBlank(str: String?): Boolean = str == null || str.trim { it <= ' ' }.isEmpty()

    @JvmStatic
    fun isBlank(cha: Char?): Boolean = cha == null || cha == ' '

    @JvmStatic
    fun isBlank(charSequence: CharSequence?): Boolean = charSequence == null || charSequence.isEmpty()

    @JvmStatic
    fun isBlank(objs: Array<Any>?): Boolean = objs == null || objs.isEmpty()

    @JvmStatic
    fun isBlank(obj: Collection<*>?): Boolean = obj == null || obj.isEmpty()

    @JvmStatic
    fun isBlank(obj: Set<*>?): Boolean = obj == null || obj.isEmpty()

    @JvmStatic
    fun isBlank(obj: Map<Any, Any>?): Boolean = obj == null || obj.isEmpty()

    @JvmStatic
    fun isBlank(obj: Any?): Boolean = obj == null

}
