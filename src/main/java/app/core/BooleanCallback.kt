package app.core

/** A callback that takes a yes/no answer, e.g. a confirm dialog's. */
typealias BooleanCallback = (Boolean) -> Unit
