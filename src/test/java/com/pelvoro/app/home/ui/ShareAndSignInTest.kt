package com.pelvoro.app.home.ui

import android.app.Activity
import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import app.core.Axis
import com.autotap.app.R
import com.facebook.FacebookActivity
import com.facebook.internal.CallbackManagerImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer
import tv.athena.share.api.IShareService
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.IThirdPartyService
import tv.athena.thirdparty.api.ThirdPartyApiHolder
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo

@RunWith(RobolectricTestRunner::class)
class ShareAndSignInTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun startHome(): GameListActivity {
        val activity = Robolectric.buildActivity(GameListActivity::class.java).setup().get()
        assertTrue(HomeScreen.waitFor {
            (activity.findViewById<RecyclerView>(R.id.fragment_game_lis_rv)?.adapter?.itemCount ?: 0) > 0
        })
        return activity
    }

    /** Opens the share picker from the home list's share button and chooses the entry named name. */
    private fun shareFromHome(activity: GameListActivity, name: String) {
        val list = activity.findViewById<RecyclerView>(R.id.fragment_game_lis_rv)
        HomeScreen.rowTexts(list)
        list.getChildAt(0).findViewById<View>(R.id.item_game_list_iv_share).performClick()
        val home = activity.supportFragmentManager.fragments.first()
        var picker: DialogFragment? = null
        assertTrue(HomeScreen.waitFor {
            picker = home.childFragmentManager.findFragmentByTag("ShareDialogFragment") as DialogFragment?
            picker?.view != null
        })
        val apps = picker!!.view as RecyclerView
        val entry = (0 until apps.adapter!!.itemCount).first {
            HomeScreen.rowTexts(apps)
            HomeScreen.texts(apps.getChildAt(it)) == listOf(name)
        }
        apps.getChildAt(entry).performClick()
    }

    @Test
    fun shareToWhatsAppSendsTheTextToItsPackage() {
        HomeScreen.installGame("com.whatsapp", "WhatsApp")
        Axis.getService(IShareService::class.java)!!.config().apply()
        val activity = startHome()
        shareFromHome(activity, "WhatsApp")

        val sent = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_SEND, sent.intent.action)
        assertEquals("com.whatsapp", sent.intent.`package`)
        assertEquals("text/plain", sent.intent.type)
        assertEquals("Let AutoTap play your games for you: https://play.google.com/store/apps/details?id=com.autotap.app",
            sent.intent.getStringExtra(Intent.EXTRA_TEXT))
        // WhatsApp's cancel comes back through the activity to the share's listener
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_CANCELED, null)
        assertEquals("Could not share to WhatsApp", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareToAnAppNotInstalledFailsWithoutStartingIt() {
        Axis.getService(IShareService::class.java)!!.config().apply()
        val activity = startHome()
        shareFromHome(activity, "WhatsApp")

        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("Could not share to WhatsApp", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun moreHandsTheTextToTheSystemShareSheet() {
        Axis.getService(IShareService::class.java)!!.config().apply()
        val activity = startHome()
        shareFromHome(activity, "More")

        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertNull(sent.`package`)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.autotap.app"))
    }

    @Test
    fun facebookSignInEndsInTheSdkLoginRequestAndItsCancel() {
        val outcome = mutableListOf<String>()
        assertTrue(Axis.getService(IThirdPartyService::class.java)!!.config()
            .setProducts(listOf(ThirdPartyProduct.FACEBOOK)).apply())
        val api = ThirdPartyApiHolder.api!!
        api.setEventListener(object : IThirdPartyListener {
            override fun onTPLSuccess(product: ThirdPartyProduct, userInfo: ThirdPartyUserInfo) {
                outcome.add("success $product")
            }

            override fun onTPLFailed(product: ThirdPartyProduct, result: ThirdPartyFailResult, throwable: Throwable) {
                outcome.add("failed $product ${result.getResultCode()}")
            }

            override fun onCancel(product: ThirdPartyProduct) {
                outcome.add("cancel $product")
            }
        })
        val activity = startHome()
        api.thirdParty(activity, ThirdPartyProduct.FACEBOOK)

        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(FacebookActivity::class.java.name, request.intent.component!!.className)
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), request.requestCode)
        // the Facebook login screen, left with back: the service cannot be reached here
        val login = Robolectric.buildActivity(FacebookActivity::class.java, request.intent).setup()
        login.get().onBackPressed()
        val loginScreen = shadowOf(login.get())
        shadowOf(activity).receiveResult(request.intent, loginScreen.resultCode, loginScreen.resultIntent)
        assertEquals(listOf("cancel FACEBOOK"), outcome)
    }
}
