package app.core

import android.animation.ValueAnimator

/**
 * Called on each frame of an AnimHelper animation.
 */
interface AnimUpdateListener {
    fun onAnimationUpdate(anim: ValueAnimator)
}

object AnimHelper {
    /**
     * Runs a float animation from 0 to 1 for duration ms after startDelay ms, reporting each frame.
     */
    @JvmStatic
    fun animate(startDelay: Int, duration: Long, listener: AnimUpdateListener): ValueAnimator {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.startDelay = startDelay.toLong()
        animator.duration = duration
        animator.addUpdateListener { listener.onAnimationUpdate(it) }
        animator.start()
        return animator
    }
}
