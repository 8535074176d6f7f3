package com.quaredex.rxbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * One event bus for the in-game parts: the script's progress (HUD texts, stop) and its touches.
 * get() and getDefault() are the same bus.
 */
class RxBus private constructor() {
    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    /** Hands event to every current subscriber of its type, on the posting thread. */
    fun post(event: Any) = bus.onNext(event)

    fun <T> toObservable(type: Class<T>): Observable<T> = bus.ofType(type)

    companion object {
        private val DEFAULT = RxBus()

        @JvmStatic
        fun get(): RxBus = DEFAULT

        @JvmStatic
        fun getDefault(): RxBus = DEFAULT
    }
}
