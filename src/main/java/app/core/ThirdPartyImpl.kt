/*
 * Routes third-party login requests to one login instance per product and relays the outcomes.
 * start records the products and registers this object with ThirdPartyApiHolder and
 * ThirdPartyRegistry, then builds each product's login once and recycles it. A login call installs
 * the activity-result callback on the activity, makes that product's instance current and passes
 * this object as its listener. Each outcome goes to the single external listener, re-initializes
 * the SDK and is reported to EventReporter with DefaultScode. Activity results and resets reach
 * only mCurrentLogin, so a login call must come first.
 */
package app.core

import android.content.Intent
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdParty
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdPartyApiHolder
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo
import tv.athena.thirdparty.impl.facebook.FacebookLogin

/**
 * thirdParty登录大管家
 */
object ThirdPartyImpl : IThirdParty, IThirdPartyListener {
    private val TAG = "ThirdPartyImpl"

    private val DefaultScode = 50228

    private val initProducts = mutableListOf<ThirdPartyProduct>() // 已经初始化过的listProduct

    /**
     * Holds at most one instance; asking for another product through getLoginInstance(product)
     * replaces it.
     */
    private var mCurrentLogin: IThirdPartyLogin? = null // 当前使用的ThirdPartyLogin

    private var mListenerList: IThirdPartyListener? = null //第三方登录监听回调
    private val mActivityResultCallback = object : ActivityResultCallback {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
            KLog.info(TAG, "mActivityResultCallback")
            // Returns false when no login is current, meaning the result was not handled.
            return mCurrentLogin?.handleActivityResult(requestCode, resultCode, data) ?: false
        }

        override fun onReset() {
            mCurrentLogin?.initSdk()
        }
    }

    fun start(products: List<ThirdPartyProduct>) {
        initProducts.addAll(products)

        ThirdPartyApiHolder.register(this)
        ThirdPartyRegistry.register(this)

        for (product in initProducts) {
            try {
                // setCurrent false keeps this trial instance out of mCurrentLogin, and the catch
                // lets the remaining products still initialize when one of them fails.
                getLoginInstance(product, false)?.recycle()
            } catch (t: Throwable) {
                KLog.error(TAG, "init $product product error.", t)
            }
        }
    }

    override fun thirdParty(activity: AeFragmentActivity, product: ThirdPartyProduct) {
        KLog.info(TAG, "start thirdParty $product")
        // Set before doLogin so that the login activity's result reaches the current login.
        activity.setActivityResultCallback(mActivityResultCallback)
        getLoginInstance(product)?.doLogin(activity, this)
        // Counted as a click under the key thirdParty plus the product key; the outcome callbacks
        // below report under the same key as suc, fail or cancel.
        EventReporter.report(DefaultScode,
                "thirdParty${product.key}",
                "click",
                1)
    }

    override fun <T> thirdPartyBySdkApi(activity: AeFragmentActivity, product: ThirdPartyProduct, sdkApi: T) {
        activity.setActivityResultCallback(mActivityResultCallback)
        getLoginInstance(product)?.thirdPartyBySdkApi(activity, this, sdkApi)
        EventReporter.report(DefaultScode,
                "thirdPartyBySdkApi${product.key}",
                "click",
                1)
    }

    override fun setEventListener(listener: IThirdPartyListener) {
        // Only one listener is kept; setting a new one replaces the old.
        mListenerList = listener
    }

    override fun removeEventListener() {
        mListenerList = null
    }

    override fun onTPLSuccess(product: ThirdPartyProduct, userInfo: ThirdPartyUserInfo) {
        KLog.info(TAG, "onTPLSuccess product $product, userInfo $userInfo")
        mListenerList?.onTPLSuccess(product, userInfo)
        getLoginInstance(product)?.initSdk()
        EventReporter.report(DefaultScode,
                "thirdParty${product.key}",
                "suc",
                1)
    }

    override fun onTPLFailed(product: ThirdPartyProduct, result: ThirdPartyFailResult, throwable: Throwable) {
        KLog.info(TAG, "onTPLFailed product $product, error:, $throwable")
        mListenerList?.onTPLFailed(product, result, throwable)
        // 将sdk注销后重新初始化
        getLoginInstance(product)?.logout()
        // The logout call above cached this product's instance, so initSdk runs on the same object
        // that was just logged out.
        getLoginInstance(product)?.initSdk()
        EventReporter.report(DefaultScode,
                "thirdParty${product.key}",
                "fail",
                1)
    }

    override fun onCancel(product: ThirdPartyProduct) {
        KLog.info(TAG, "onCancel product $product")
        mListenerList?.onCancel(product)
        getLoginInstance(product)?.initSdk()
        EventReporter.report(DefaultScode,
                "thirdParty${product.key}",
                "cancel",
                1)
    }

    override fun logout(product: ThirdPartyProduct) {
        KLog.info(TAG, "logout, $product")
        // NONE logs out whatever login is current and clears it; any other product is first made
        // current, possibly as a new instance, and then logged out.
        if (product == ThirdPartyProduct.NONE) {
            // logout currentLogin
            mCurrentLogin?.logout()
            mCurrentLogin = null
        } else {
            getLoginInstance(product)?.logout()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        return mActivityResultCallback.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 获取对应的第三方登陆实例
     */
    private fun getLoginInstance(product: ThirdPartyProduct): IThirdPartyLogin? {
        return getLoginInstance(product, true)
    }


    private fun getLoginInstance(product: ThirdPartyProduct, setCurrent: Boolean): IThirdPartyLogin? {
        if (setCurrent && mCurrentLogin != null && mCurrentLogin?.product == product) {
            return mCurrentLogin
        }

        val login = when (product) {
            // Only FACEBOOK gets a real implementation; every other product, NONE included, gets
            // UnsupportedThirdPartyLogin.
            ThirdPartyProduct.FACEBOOK -> FacebookLogin(product)
            else -> {
                UnsupportedThirdPartyLogin(product)
            }
        }
        if (!setCurrent) {
            // Returned without caching, so the current login stays as it was.
            return login
        }

        mCurrentLogin = login
        return mCurrentLogin
    }
}
