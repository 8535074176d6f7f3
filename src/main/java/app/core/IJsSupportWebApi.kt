package app.core

/**
 * The page host a JS module works with (WebViewHost.setBridgeCallback); WebJsBridge hands it to
 * each module call, or null when none was given.
 */
interface IJsSupportWebApi
