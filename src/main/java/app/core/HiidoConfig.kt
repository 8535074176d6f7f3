package app.core

/**
 * The app's key on the statistics server.
 */
object HiidoConfig {
    /** The product's app key, under which the statistics SDK counts the app's events. */
    @JvmStatic
    fun getHIIDO_APP_KEY_PRODUCT(): String = "YOUR_HIIDO_APP_KEY"
}
