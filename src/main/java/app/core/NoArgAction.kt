package app.core

/** An action without arguments or result. */
typealias NoArgAction = () -> Unit

/** A function of two arguments (Kotlin's). */
typealias Function2<P1, P2, R> = (P1, P2) -> R
