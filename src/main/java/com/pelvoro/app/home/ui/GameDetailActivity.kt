/*
 * Hosts one GameDetailFragment in the content area for a GameBean passed as a parcelable extra.
 * startAction builds that intent, and onCreate reads the extra and attaches the fragment.
 * Post-resume and back presses are forwarded to the fragment while it is added.
 */
package com.pelvoro.app.home.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.quaredex.model.GameBean
import com.pelvoro.app.base.BaseActivity

class GameDetailActivity : BaseActivity() {

    companion object {
        const val GAME_BEAN_KEY = "GAME_BEAN_KEY"

        fun startAction(context: Context, gameBean: GameBean) {
            val intent = Intent(context, GameDetailActivity::class.java).apply {
                putExtra(GAME_BEAN_KEY, gameBean)
            }
            context.startActivity(intent)
        }
    }

    private var detailFragment: GameDetailFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        setStatusBarVisible(true)
        intent?.let {
            val gameBean: GameBean = it.getParcelableExtra(GAME_BEAN_KEY)
            addMessageListFragment(gameBean)
        }
    }

    override fun onResume() {
        super.onResume()
        // Window setup and status bar visibility are reapplied on every resume, not only at
        // creation.
        setupWindow()
        setStatusBarVisible(true)
    }

    override fun onPostResume() {
        super.onPostResume()
        detailFragment?.let {
            if (it.isAdded)
                it.onPostResume()
        }
    }

    override fun onBackPressed() {
        detailFragment?.let {
            if (it.isAdded) {
                it.onBackPressed()
                // While the fragment is added it takes the back press, and the activity's default
                // handling is skipped.
                return
            }
        }
        super.onBackPressed()
    }

    private fun addMessageListFragment(gameBean: GameBean) {
        if (detailFragment == null) {
            // Reuses a fragment the manager already holds in the content container, such as after
            // recreation, before creating a new one.
            detailFragment = supportFragmentManager.findFragmentById(android.R.id.content) as? GameDetailFragment
                ?: GameDetailFragment.newInstance(gameBean)
        }
        detailFragment?.let {
            if (!it.isAdded) {
                // The commit runs synchronously, so isAdded is true right after, and it does not
                // throw if state was already saved.
                supportFragmentManager?.beginTransaction()?.add(android.R.id.content, it)?.commitNowAllowingStateLoss()
            }
        }
    }
}
