/*
 * Adapts the Facebook SDK login flow to the listener interface. doLogin stores the listener,
 * initializes the SDK, clears an expired or absent token, registers the shared callback and starts
 * a login asking for public_profile. The host must forward activity results to
 * handleActivityResult, which records failure bits from parseResultFail before passing the result
 * to callbackManager, which in turn drives the callback. The callback reads failCode,
 * unexpectedDescription and loginSuccess to decide between success, cancel and failure. recycle
 * unregisters the callback and drops the listener, so later SDK events reach nobody.
 */
package tv.athena.thirdparty.impl.facebook

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.core.CommonUtil
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.Profile
import com.facebook.ProfileTracker
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.LoginResultReader
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyResult
import app.core.IThirdPartyLogin
import tv.athena.util.AppContext

class FacebookLogin(
                    override val product: ThirdPartyProduct
) : IThirdPartyLogin(product) {

    private val logTag = "FacebookLogin"

    /**
     * One manager per instance; the login callback is registered on it in doLogin, and
     * handleActivityResult feeds results into it.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    private var listener: IThirdPartyListener? = null
    /**
     * Set on a valid login and cleared by logout, so a profile lookup still pending after logout
     * does not report success.
     */
    private var loginSuccess = false
    /**
     * Bit flags from parseResultFail; -1 or 0 means no parsed failure, so onError falls back to
     * its generic code.
     */
    private var failCode = -1
    /**
     * Extras keys of failed results are appended here, and onError uses it as the message prefix
     * of the reported exception.
     */
    private var unexpectedDescription = "start"

    override fun initSdk() {
        try {
            // An SDK init failure is only logged; login still proceeds.
            FacebookSdk.sdkInitialize(AppContext.getContext())
        } catch (e: Exception) {
            KLog.info(logTag, "init sdk fail", e)
        }
    }

    override fun doLogin(activity: AeFragmentActivity, listener: IThirdPartyListener) {
        this.listener = listener
        initSdk()
        try {
            val accessToken = AccessToken.getCurrentAccessToken()
            // Only a missing or expired token is cleared, so a still-valid session survives into
            // the new login attempt.
            if (accessToken == null || accessToken.isExpired) {
                LoginManager.getInstance().logOut()
            }
        } catch (e: Exception) {
            KLog.error(logTag, "facebook logout fail, $e")
        }
        // Reset before each login so a previous attempt's failure bits cannot change how a new
        // onError is reported.
        failCode = -1
        LoginManager.getInstance().registerCallback(callbackManager, callback)
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile"))
    }

    override fun logout() {
        KLog.info(logTag, "logout")
        loginSuccess = false
        try {
            LoginManager.getInstance().logOut()
            KLog.info(logTag, "facebook logout success.")
        } catch (e: Exception) {
            KLog.error(logTag, "facebook logout fail. $e")
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        if (CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode() == requestCode) {
            val result = parseResultFail(requestCode, resultCode, data)
            // Only positive bit sets are stored, so a clean result keeps the -1 from doLogin.
            if (result > 0) {
                this.failCode = result
                data.extras?.keySet()?.forEach { unexpectedDescription += ",$it " }
            }
            // Returns whether the manager handled the result; other request codes are left to the
            // caller.
            return callbackManager.onActivityResult(requestCode, resultCode, data)
        } else {
            return false
        }
    }

    private val callback = object : FacebookCallback<LoginResult> {

        override fun onCancel() {
            val accessToken = AccessToken.getCurrentAccessToken()
            // A cancel while a valid token exists is reported as success, using whatever profile
            // is cached.
            val isLoggedIn = accessToken != null && !accessToken.isExpired
            if (isLoggedIn) {
                KLog.info(logTag, "facebook onCancel. accessToken $accessToken, isLoggedIn $isLoggedIn")
                listener?.onTPLSuccess(ThirdPartyProduct.FACEBOOK,
                        ThirdPartyResult(accessToken.token,
                                           "${Profile.getCurrentProfile()?.id ?: ""}",
                                         "${Profile.getCurrentProfile()?.name ?: ""}",
                                         0,
                                         Profile.getCurrentProfile()?.getProfilePictureUri(500, 500)
                                                 ?: Uri.EMPTY,
                                        ""
                        ))
            } else {
                KLog.info(logTag, "facebook onCancel. accessToken $accessToken, isLoggedIn $isLoggedIn.")
                listener?.onCancel(ThirdPartyProduct.FACEBOOK)
            }
        }

        override fun onError(exception: FacebookException) {
            KLog.error(logTag, "facebook onError, version: ${CommonUtil.getAppVersion("com.facebook.katana")}", exception)
            // Example: a canceled result whose data could not be read gives 4|1 = 5 and is
            // reported as cancel; a success code with no token gives 1, reported as 100061; an
            // unexpected result code gives 4, reported as 100064.
            if (failCode > 0) {
                // 取消登陆且无法解析返回结果
                if (failCode == 5) {
                        listener?.onCancel(ThirdPartyProduct.FACEBOOK)
                 } else {
                        listener?.onTPLFailed(ThirdPartyProduct.FACEBOOK,
                                ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_SDK, 100060 + failCode, "facebook onError"),
                                Exception(unexpectedDescription + exception.message, exception)
                        )
                 }
            } else {
                // With no parsed failure bits, every error shares code 100020 and the SDK
                // exception is passed as is.
                listener?.onTPLFailed(ThirdPartyProduct.FACEBOOK,
                        ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_SDK, 100020, "facebook onError"),
                        exception
                )
            }
        }

        override fun onSuccess(loginResult: LoginResult) {
            val accessToken = AccessToken.getCurrentAccessToken()
            val isLoggedIn = accessToken != null && !accessToken.isExpired
            // If the token is missing or expired, nothing is sent to the listener; the outcome is
            // only logged.
            if (isLoggedIn) {
                loginSuccess = true
                if (Profile.getCurrentProfile() != null) {
                    listener?.onTPLSuccess(ThirdPartyProduct.FACEBOOK, ThirdPartyResult(accessToken.token,
                            "${Profile.getCurrentProfile()?.id ?: ""}",
                            "${Profile.getCurrentProfile()?.name ?: ""}",
                            0,
                            Profile.getCurrentProfile()?.getProfilePictureUri(500, 500) ?: Uri.EMPTY, ""))
                } else {
                    // The profile may load after the token, so the tracker waits for the first
                    // change and reports then.
                    object : ProfileTracker() {
                        override fun onCurrentProfileChanged(oldProfile: Profile?, newProfile: Profile?) {
                            // Stopping at once makes the tracker fire at most one report per
                            // login.
                            stopTracking()
                            Profile.setCurrentProfile(newProfile)
                            // Skips the report when logout ran while the profile was loading.
                            if (loginSuccess) {
                                listener?.onTPLSuccess(ThirdPartyProduct.FACEBOOK,
                                        ThirdPartyResult(accessToken.token,
                                                "${Profile.getCurrentProfile()?.id ?: ""}",
                                                "${Profile.getCurrentProfile()?.name ?: ""}",
                                                0,
                                                Profile.getCurrentProfile()?.getProfilePictureUri(500, 500)
                                                        ?: Uri.EMPTY,
                                                ""))
                            }
                        }
                    }.startTracking()
                }
            }
            KLog.info(logTag, "facebook onSuccess. accessToken $accessToken, isLoggedIn $isLoggedIn")
        }
    }

    /**
     * [resultCode] 在onActivityResult中出现的返回值
     * RESULT_OK -1 登陆成功
     * RESULT_CANCELED 0 用户取消登陆
     * [data] 这其中如果有错误信息会有对应的值还有错误码等相关信息
     * 返回值按位表示失败原因，0 表示未发现异常
     */
    private fun parseResultFail(requestCode: Int, resultCode: Int, data: Intent?): Int {
        // Bit 0, bit 1 and bit 2 are set independently and combined with or, so one result can
        // carry several reasons.
        var resultFail = 0
        if (data == null) {
            if (resultCode != Activity.RESULT_CANCELED) {
                resultFail = resultFail or (1 shl 2)
            }
        } else {
            var result: FacebookResult? = null
            try {
                // An exception from the reader leaves result null, which is then treated the same
                // as unreadable data.
                result = LoginResultReader.read(data)
            } catch (e: Exception) {
                KLog.error(logTag, "convert to FacebookResult fail", e)
            }
            if (result == null) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    resultFail = resultFail or (1 shl 2) or (1 shl 0)
                } else {
                    resultFail = resultFail or (1 shl 1)
                }
            }else if (resultCode == Activity.RESULT_OK) {
                // A reported success without a token counts as failure bit 0.
                if (result.code == FacebookResult.Code.SUCCESS && result.token == null) {
                    resultFail = resultFail or (1 shl 0)
                }
            } else if (resultCode != Activity.RESULT_CANCELED) {
                // A result code other than OK or CANCELED with readable data sets bit 2; a
                // readable cancel sets nothing.
                resultFail = resultFail or (1 shl 2)
            }
        }
        return resultFail
    }

    override fun isInstall(): Boolean {
        // Checks the same package name that onError uses when it logs the app version.
        return CommonUtil.isInstalled("com.facebook.katana")
    }

    override fun recycle() {
        LoginManager.getInstance().unregisterCallback(callbackManager)
        // Pending callbacks use listener?., so after this they are silently dropped.
        listener = null
    }
}
