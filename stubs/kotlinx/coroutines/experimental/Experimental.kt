/*
 * Stand-in for the members of kotlinx.coroutines 0.x (package kotlinx.coroutines.experimental) that
 * the app calls. 0.x needs kotlin.coroutines.experimental, which Kotlin 2 no longer has, so each
 * member hands on to kotlinx-coroutines 1.8.1.
 */
package kotlinx.coroutines.experimental

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async as globalAsync
import kotlinx.coroutines.launch as globalLaunch

typealias CoroutineScope = kotlinx.coroutines.CoroutineScope

typealias Job = kotlinx.coroutines.Job

typealias Deferred<T> = kotlinx.coroutines.Deferred<T>

/** 0.x's shared background pool. */
val CommonPool: CoroutineContext = Dispatchers.Default

/** 0.x's default context for launch and async. */
val DefaultDispatcher: CoroutineContext = Dispatchers.Default

@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
fun launch(context: CoroutineContext = DefaultDispatcher, block: suspend CoroutineScope.() -> Unit): Job =
    GlobalScope.globalLaunch(context, block = block)

@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
fun <T> async(context: CoroutineContext = DefaultDispatcher, block: suspend CoroutineScope.() -> T): Deferred<T> =
    GlobalScope.globalAsync(context, block = block)

fun <T> runBlocking(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> T): T =
    kotlinx.coroutines.runBlocking(context, block)

suspend fun delay(time: Long) = kotlinx.coroutines.delay(time)
