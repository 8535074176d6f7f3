package com.pelvoro.app.base

import android.support.v4.app.Fragment
import android.view.View

/**
 * The app's fragments: the host forwards back presses to them.
 */
open class BaseFragment : Fragment() {

    /** True when the fragment handled the back press. */
    open fun onBackPressed(): Boolean = handleBackPressed()

    open fun handleBackPressed(): Boolean = false

    /** The fragment's view; throws before onCreateView or after onDestroyView. */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    /** Leaves this page: pops it from the back stack, or finishes the host when it is the only page. */
    fun goBack() {
        val manager = fragmentManager ?: return
        if (manager.backStackEntryCount > 0) {
            manager.popBackStack()
        } else {
            activity?.finish()
        }
    }
}
