package com.pelvoro.app.home.adapter

import android.text.StaticLayout

/** Folds a description back to its first lines. */
typealias AddLineAction = () -> Unit

/** Shows a description whole, given its cached end offset or its measured layout. */
typealias UnfoldStrSetter = (Int?, StaticLayout?) -> Unit
