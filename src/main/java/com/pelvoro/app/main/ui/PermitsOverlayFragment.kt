/*
 * Plays an endlessly looping Lottie animation from assets, with an optional HTML hint above it,
 * and closes on any touch. newInstance stores the bundle as arguments, onViewCreated reads them
 * through prepareData and then builds the view, or finishes the host activity when no animation
 * name was given. Touches on the root view or the animation call the activity's back press, and
 * the animation is cancelled when the view is destroyed.
 */
package com.pelvoro.app.main.ui

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.autotap.app.R
import com.pelvoro.app.base.BaseFragment
import kotlinx.android.synthetic.main.permits_fragment_layout.*
import tv.athena.klog.api.KLog

class PermitsOverlayFragment : BaseFragment(), View.OnTouchListener {
    companion object {

        val TAG: String = PermitsOverlayFragment::class.java.simpleName

        /**
         * A null bundle leaves name null, so the host activity finishes as soon as the view is
         * created.
         */
        fun newInstance(bundle: Bundle?): PermitsOverlayFragment {
            val fragment = PermitsOverlayFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


    var name: String? = null
    var hints: String? = null
    var folder:String?=null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.permits_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareData()
        if (!name.isNullOrBlank()) {
            prepareView()
        } else activity!!.finish()
    }

    private fun prepareData() {
        arguments?.run {
            name = getString("extras_name")
            hints = getString("extras_hints")
            folder = getString("extras_folder","images/")
            // The default above applies only when the key is absent; this also covers a key stored
            // with a null or blank value.
            if (folder.isNullOrBlank()) folder = "images/"

        }
    }

    private fun prepareView() {

        view!!.run {

            // Inside run, a bare this is the view, so the fragment must be named explicitly as the
            // listener.
            setOnTouchListener(this@PermitsOverlayFragment)
            if (hints.isNullOrBlank()) permits_title.visibility = View.GONE
            else permits_title.text = Html.fromHtml(hints)

            permits_anim.setOnTouchListener(this@PermitsOverlayFragment)
            permits_anim.setImageAssetsFolder(folder)
            permits_anim.setAnimation(name)
            permits_anim.repeatCount = ValueAnimator.INFINITE
            permits_anim.playAnimation()
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        // A failure while going back is only logged, not rethrown.
        try {
            activity!!.onBackPressed()
        } catch (e: Exception) {
            KLog.e(TAG, "", e)
        }


        // Returning true consumes every touch event on both views.
        return true
    }


    override fun onDestroyView() {
        // Stops the infinitely repeating animation before the view goes away.
        permits_anim.cancelAnimation()
        super.onDestroyView()
    }
}
