/*
 * Deprecated startup hook with a single onCreate callback.
 */
package app.core

@Deprecated("请使用athena组提供的 init注解,1.4.23之后的版本实现此接口类将不会在application中调用")
interface IApplicationLike {
    fun onCreate()
}
