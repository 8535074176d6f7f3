package tv.athena.http.api.annotations

/**
 * Sets the request header.
 *
 * Method must be decorated with this annotation when using [Http].
 *
 * @see Http
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Header(
    /**
     * the name of the header
     */
    val key: String)
