/*
 * A base dialog fragment that gathers RxJava subscriptions and disposes them all when the fragment
 * is destroyed.
 */
package com.pelvoro.app.base

import android.content.Context
import android.support.v4.app.DialogFragment
import com.pelvoro.app.utils.CommonUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseDialogFragment : DialogFragment() {

    fun dp2px(dpValue: Float): Int {
        return CommonUtils.dpToPx(dpValue, activity as Context?)
    }

    internal var compositeDisposable: CompositeDisposable? = null

    /**
     * The container is created on first use, so a fragment that never subscribes allocates none
     * and has nothing to dispose.
     */
    open fun addSubscribe(disposable: Disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable?.add(disposable)
    }

    private fun unSubscribe() {
        //提供保证RXjava内存泄漏的方法
        compositeDisposable?.dispose()
    }

    /**
     * Disposing first stops subscriptions before the superclass finishes tearing the fragment
     * down.
     */
    override fun onDestroy() {
        unSubscribe()
        super.onDestroy()
    }
}
