/*
 * Stand-in for kotlinx.coroutines 0.x's android UI context (package kotlinx.coroutines.experimental.android):
 * hands on to the main-thread dispatcher of kotlinx-coroutines-android 1.8.1.
 */
package kotlinx.coroutines.experimental.android

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

val UI: CoroutineContext = Dispatchers.Main
