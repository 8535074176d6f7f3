/*
 * Abstract base for third-party login providers, each bound to a ThirdPartyProduct. Subclasses
 * must implement login, logout, activity-result handling, an install check and cleanup, while
 * initSdk and thirdPartyBySdkApi do nothing unless overridden.
 */
package app.core

import android.content.Intent
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdPartyProduct

abstract class IThirdPartyLogin(open val product: ThirdPartyProduct) {

    // 登录接口
    abstract fun doLogin(activity: AeFragmentActivity, listener: IThirdPartyListener)

    // 退出登录
    abstract fun logout()

    // 回调处理
    abstract fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean

    // 判断本地是否安装了
    abstract fun isInstall(): Boolean

    // 初始化
    open fun initSdk() {}

    // 回收
    abstract fun recycle()

    /**
     * Does nothing by default; a subclass may override it to start login with an SDK object of any
     * type T.
     */
    open fun <T> thirdPartyBySdkApi(activity: AeFragmentActivity, listener: IThirdPartyListener, sdkApi: T) {

    }
}
