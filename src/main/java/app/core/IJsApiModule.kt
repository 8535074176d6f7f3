package app.core

import org.json.JSONException

/**
 * Groups JS-callable methods under moduleName(). invoke dispatches by method name with a param
 * string in the module's own format, returns a string synchronously, and accepts a null callback.
 */
interface IJsApiModule {
    /**
     * 获得模块名
     */
    val moduleName: String

    /**
     * 调用mothed同步对外接口
     * @param method the method that we call
     * @param param the Format that we defines
     * @param callback just invoke, no return
     * @param webApi the web api the module works with
     * @return return some message
     */
    operator fun invoke(method: String, param: String, callback: IJSCallback?, webApi: IJsSupportWebApi?): String

    /**
     * 释放资源
     */
    fun release()

    /**
     * js请求api接口
     */
    interface IJsApiMethod {
        /**
         * get the method name that we invoke
         * 获得mothed同步对外接口
         */
        fun methodName(): String

        /**
         * 调用mothed同步对外接口
         * @param param the Format that we defines
         * @param callback just invoke, no return
         * @return return some message
         */
        @Throws(JSONException::class)
        operator fun invoke(param: String, callback: IJSCallback?, webApi: IJsSupportWebApi): String
    }

    /**
     * Receives results as a string.
     */
    interface IJSCallback {
        fun invokeCallback(param: String)
    }
}
