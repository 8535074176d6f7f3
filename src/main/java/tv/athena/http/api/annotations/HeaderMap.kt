package tv.athena.http.api.annotations

/**
 * Sets the key-value of the request headers.
 *
 * @see Http
 * @see Header
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class HeaderMap
