/*
 * Handles the launch button on the game detail screen. When the cache holds a selected script with
 * a name, it reports a launch event, tracks the launch with that script's id, then clears the
 * stored session key. MyGames entries launch if their install package is present, asking first
 * when no script is selected. A missing package downgrades the game to Recommend and relabels the
 * button to install. Other types go to installGame.
 */
package com.pelvoro.app.home.ui

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.autotap.app.R
import com.quaredex.hiido.PelvoRoHiidoReporter as PelvoRoReporter
import com.quaredex.model.GameType
import com.quaredex.model.isNoSelectedScript
import com.pelvoro.app.appsflyer.AppsFlyerTracker
import com.pelvoro.app.utils.GameTimeTracker
import com.pelvoro.app.utils.ToastUtil
import app.core.GameScriptsCache
import app.core.LaunchUtil
import app.core.MultiProcessPref

class LaunchClickListener(private val fragment: GameDetailFragment):View.OnClickListener {
    override fun onClick(view: View) {
        if (!TextUtils.isEmpty(GameScriptsCache.getInstance()
                        .loadSelectedScriptsFromCache(fragment.gameBean.pkgName).name)) {
            PelvoRoReporter.reportEntranceGameLaunchEvent(fragment.gameBean.appName.toString(),
                    GameScriptsCache.getInstance().loadSelectedScriptsFromCache(fragment.gameBean.pkgName).name,
                    "", MultiProcessPref.getInstance()
                    .getString(GameTimeTracker.getSessionKey(fragment.gameBean.pkgName), "") ?: "")

            AppsFlyerTracker.getInstance().trackLaunch(fragment.context!!,fragment.gameBean.pkgName,
                    GameScriptsCache.getInstance().loadSelectedScriptsFromCache(fragment.gameBean.pkgName).id)
            // Removed after reporting, so a later click reports an empty session unless one is
            // stored again.
            MultiProcessPref.getInstance()
                    .remove(GameTimeTracker.getSessionKey(fragment.gameBean.pkgName))
        }
        if (fragment.gameBean.gameType == GameType.MyGames) {
            val activity = fragment.activity()
            if (!LaunchUtil.isAppInstalled(activity, fragment.gameBean.installPkgName)) {
                // Changing gameType makes the next click go to installGame instead.
                fragment.gameBean.gameType = GameType.Recommend
                fragment.requireView().findViewById<TextView>(R.id.fragment_game_detail_tv_launch).text = fragment
                        .getString(R.string.install_text)
                ToastUtil.showToast(fragment.activity(),
                        fragment.getString(R.string.game_not_found_toast))
            } else {
                if (isNoSelectedScript(fragment.adapter.getSelectedScript())) {
                    SelectedNoScriptDialog.showDialog(fragment.activity()) {
                        // Launches only when the dialog reports true.
                        if (it) fragment.requestLaunchGame()
                    }
                } else {
                    fragment.requestLaunchGame()
                }
            }
        } else {
            fragment.installGame()
        }
    }
}
