/*
 * DSL entry points that create an HttpWrapper, let the init block set its fields and callbacks,
 * then run it synchronously through exclude or asynchronously through enqueue.
 */
package tv.athena.httpadapter

import tv.athena.http.api.IResponse

/**
 * synchronous http request
 */
fun httpExecute(init: HttpWrapper<String>.() -> Unit): IResponse<String>? {
    val httpWrapper = HttpWrapper<String>()
    init.invoke(httpWrapper)
    // Null when no IHttpService is registered or no request could be built.
    return httpWrapper.exclude(String::class.java)
}

fun <M> httpExecute(resultType: Class<M>, init: HttpWrapper<M>.() -> Unit): IResponse<M>? {
    val httpWrapper = HttpWrapper<M>()
    init.invoke(httpWrapper)
    return httpWrapper.exclude(resultType)
}

/**
 * Shortcut for String results that delegates to the generic overload.
 */
fun httpEnqueue(init: HttpWrapper<String>.() -> Unit) {
    httpEnqueue(String::class.java, init)
}

fun <M> httpEnqueue(resultType: Class<M>, init: HttpWrapper<M>.() -> Unit) {
    val httpWrapper = HttpWrapper<M>()
    init.invoke(httpWrapper)
    httpWrapper.enqueue((resultType))
}
