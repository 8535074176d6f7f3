/*
 * Settings screen that binds its rows to actions: a version label, back, an in-activity
 * upload-script page, agreement and privacy web pages, and feedback. Most of these clicks also
 * send an analytics event after acting. onCreate configures the window before setContentView, then
 * setupViews binds the inflated views. Back presses go first to any BaseFragment that claims them,
 * and only then pop the back stack or finish.
 */
package com.pelvoro.app.home.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.ImageView
import android.widget.TextView
import com.autotap.app.R
import com.quaredex.hiido.PelvoRoHiidoReporter as PelvoRoReporter
import com.quaredex.webview.WebNavigationUtils
import com.pelvoro.app.base.BaseActivity
import com.pelvoro.app.base.BaseFragment
import com.pelvoro.app.main.ui.feedback.FeedbackActivity

class SettingActivity : BaseActivity() {

    companion object {
        fun startAction(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    private val URL_AGREEMENT = "http://www.sampleapp.example/agreement?app=sampleapp"
    private val URL_PRIVACY = "http://www.sampleapp.example/privacy?app=sampleapp"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow()
        applyWindowStyle(false)
        setContentView(R.layout.activity_setting)
        setupViews()
    }
    @SuppressLint("SetTextI18n")
    private fun setupViews() {
         findViewById<TextView>(R.id.titleName).setText(R.string.setting_title)
         var tv_version=findViewById<TextView>(R.id.tv_version)
         // The -SNAPSHOT suffix is removed case-insensitively, and a trailing space is appended.
         tv_version.setText("1.1.6".replace("-SNAPSHOT","",true)+" ")


        findViewById<ImageView>(R.id.backBtn).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_upload_script).setOnClickListener {
            // The fragment replaces android.R.id.content, covering the whole activity content
            // rather than a container inside activity_setting.
            replaceFragment(UploadScriptFragment.newInstance())
            PelvoRoReporter.reportUploadScriptClickEvent()
        }
        findViewById<TextView>(R.id.tv_agreement).setOnClickListener {
            WebNavigationUtils.open(this@SettingActivity,URL_AGREEMENT)
            PelvoRoReporter.reportAgreementClickEvent()
        }
        findViewById<TextView>(R.id.tv_privacy).setOnClickListener {
            WebNavigationUtils.open(this@SettingActivity,URL_PRIVACY)
            PelvoRoReporter.reportPrivacyPolicyClickEvent()
        }
        findViewById<TextView>(R.id.tv_feedback).setOnClickListener {
           FeedbackActivity.actionStart(this)
        }



    }

    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, 0)
                ?.replace(android.R.id.content, fragment)
                ?.commit()
    }

    override fun onBackPressed() {
        // The first fragment whose handleBackPressed returns true consumes the press, so later
        // fragments and the activity are never consulted.
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is BaseFragment && fragment.handleBackPressed()) {
                return
            }
        }
        // A pop needs more than one entry. With one or none, the activity finishes.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }
}
