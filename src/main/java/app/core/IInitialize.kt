/*
 * Declares one initialization hook that takes a Context.
 */
package app.core

import android.content.Context

interface IInitialize {
    /**
     * 初始化相关操作
     */
    fun init(context: Context)
}
