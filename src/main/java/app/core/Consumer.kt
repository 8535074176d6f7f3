package app.core

/** RxJava's Consumer, under the name some callers import. */
typealias Consumer<T> = io.reactivex.functions.Consumer<T>
