/*
 * Callback that receives a single string value when a configuration key changes.
 */
package app.core

/**
 * 配置改变回调
 */
interface ConfigKeyChangedCallBack {
    fun keyChanged(valuse: String)
}
