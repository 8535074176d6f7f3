package com.pelvoro.app.main.ui.feedback

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

/**
 * Hands the feedback screen's message and email to FeedbackUtils, which uploads them with the
 * logs in the background; the result says whether the feedback was handed on.
 */
class FeedbackViewModel : ViewModel() {
    private val submitResult = MutableLiveData<Boolean>()

    fun getSubmitResult(): LiveData<Boolean> = submitResult

    fun sendFeedback(message: String, email: String) {
        submitResult.value = try {
            FeedbackUtils.sendFeedback(message, email)
            true
        } catch (e: Exception) {
            false
        }
    }
}
