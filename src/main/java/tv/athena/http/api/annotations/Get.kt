package tv.athena.http.api.annotations

/**
 * Sets the request method to [Http.METHOD_GET].
 *
 * [url] and [baseUrlMapping] are mutually exclusive.
 *
 * @see Http
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Get(

    /**
     * Sets the request url mapping which must be register.
     *
     * [url] and [baseUrlMapping] are mutually exclusive. Only one of them can and must be set.
     *
     */
    val baseUrlMapping: String = "",

    /**
     * Sets the request url. If this property begins with a '/', it will replace the entire
     * path of the base url.
     *
     * [url] and [baseUrlMapping] are mutually exclusive. Only one of them can and must be set.
     *
     */
    val url: String = "")
