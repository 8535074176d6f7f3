/*
 * Shows a loading screen for a named game. newInstance stores the name in the arguments bundle,
 * and onViewCreated reads it back, formats it into the loading text and reveals an extra tip only
 * for GOOGLE_SERVICE. Back presses are reported as handled while this screen is up.
 */
package com.pelvoro.app.main.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.autotap.app.R
import com.pelvoro.app.base.BaseFragment
import java.util.Formatter

class LoadingFragment : BaseFragment() {
    companion object {
        const val GOOGLE_SERVICE = "Google Services"
        private const val GAME_NAME_ARG = "game_name_arg"
        val TAG = LoadingFragment::class.java.simpleName
        /**
         * The game name travels in the arguments bundle, so it can be read back if the fragment is
         * recreated.
         */
        fun newInstance(gameName: String) = LoadingFragment().apply {
            arguments = Bundle().apply {
                putString(GAME_NAME_ARG, gameName)
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.loading_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is null when the fragment was created without newInstance. In that case the
        // equality check below fails and the tip keeps its layout state.
        val title = arguments?.getString(GAME_NAME_ARG)
        // java.util.Formatter fills the resource pattern with title. For example, a pattern with
        // one %s and the name "Chess" becomes the pattern text with "Chess" in place of %s.
        requireView().findViewById<TextView>(R.id.gameName).text = Formatter().format(getString(R.string.game_is_loading_text), title).toString()
        // This is an exact, case-sensitive match against the constant.
        if (title == GOOGLE_SERVICE) {
            requireView().findViewById<TextView>(R.id.tvTip).text = getString(R.string.game_loading_tips_text)
            requireView().findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
        }

    }

    /**
     * Returns true unconditionally. How that result is used is up to BaseFragment's callers.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
