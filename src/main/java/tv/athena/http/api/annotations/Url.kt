package tv.athena.http.api.annotations

/**
 * Sets the request url.
 *
 * It can only be applied to the first parameter of the http method.
 *
 * @see Http
 * @see PUT
 * @see Post
 * @see Get
 * @see DELETE
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Url
