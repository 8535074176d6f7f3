/*
 * Feeds each observed script list into the fragment's adapter, appending all items and refreshing
 * it; null lists are ignored.
 */
package com.pelvoro.app.home.ui

import android.arch.lifecycle.Observer
import com.quaredex.model.ScriptBean
import com.pelvoro.app.home.viewmodel.GameDetailViewModel

class ScriptListObserver(private val viewModel:GameDetailViewModel,
                         private val fragment: GameDetailFragment) : Observer<ArrayList<ScriptBean>> {

    override fun onChanged(t: ArrayList<ScriptBean>?) {
        addScripts(t)
    }

    fun addScripts(list:ArrayList<ScriptBean>?) {
        if (list != null) {
            if (list.size > 1) {
                // Index 0 is skipped, so for three scripts only the second and third ids go to
                // addScript.
                for (i in 1 until list.size) {
                    viewModel.addScript(list[i].id)
                }
            }
            fragment.adapter.scriptList.addAll(list)
            fragment.adapter.notifyDataSetChanged()
        }
    }

}
