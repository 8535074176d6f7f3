/*
 * Plays a looping Lottie guide animation and dismisses itself on touch. prepareView makes the
 * fragment the touch listener of both the root view and the animation view, then starts playback.
 * onTouch forwards every touch to the host activity's back handling. onDestroyView cancels the
 * endless animation before the view goes away. newInstance hands the caller's bundle over
 * unchanged.
 */
package com.pelvoro.app.main.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.autotap.app.R
import com.pelvoro.app.base.BaseFragment
import tv.athena.klog.api.KLog

class NotificationPermissionFragment : BaseFragment(), View.OnTouchListener {
    companion object {
        val TAG: String = NotificationPermissionFragment::class.java.simpleName!!
        fun newInstance(args: Bundle?) = NotificationPermissionFragment().apply {
            arguments = args
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.notification_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareView()
    }

    private fun prepareView() {
        // This is called only from onViewCreated, so the view exists here.
        view!!.setOnTouchListener(this)
        requireView().findViewById<LottieAnimationView>(R.id.notificationAnim).setOnTouchListener(this)
        startAnim()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        try {
            // If the fragment is detached, activity is null and this throws. The catch turns that
            // into a log entry instead of a crash.
            activity!!.onBackPressed()
        } catch (e: Exception) {
            KLog.error(TAG, "", e)
        }

        return true //消费掉touch事件.
    }

    private fun startAnim() {
        // Image assets referenced by guide01.json are resolved relative to this assets folder.
        requireView().findViewById<LottieAnimationView>(R.id.notificationAnim).setImageAssetsFolder("images/")
        requireView().findViewById<LottieAnimationView>(R.id.notificationAnim).setAnimation("guide01.json")
        // The animation repeats forever, so it keeps running until stopAnim cancels it.
        requireView().findViewById<LottieAnimationView>(R.id.notificationAnim).repeatCount = LottieDrawable.INFINITE
        requireView().findViewById<LottieAnimationView>(R.id.notificationAnim).playAnimation()
    }

    private fun stopAnim() {
        requireView().findViewById<LottieAnimationView>(R.id.notificationAnim).cancelAnimation()
    }


    override fun onDestroyView() {
        // This runs before super so that requireView still returns the view.
        stopAnim()
        super.onDestroyView()
    }
}
