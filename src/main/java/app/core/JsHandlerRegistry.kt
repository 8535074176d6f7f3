package app.core

/**
 * The JS modules every web page gets: WebViewFragment adds each to its page's bridge, keyed by
 * module name.
 */
object JsHandlerRegistry {
    val handlers: MutableMap<String, IJsApiModule> = LinkedHashMap()
}
