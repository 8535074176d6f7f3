package tv.athena.http.api.annotations

/**
 * Sets the key-value of the get params.
 *
 * Method must be decorated with this annotation when using [Get].
 *
 * @see Http
 * @see Get
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class GetParamMap
