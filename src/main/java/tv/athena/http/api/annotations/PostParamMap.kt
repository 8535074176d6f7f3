package tv.athena.http.api.annotations

/**
 * Sets the key-value of the post params.
 *
 * Method must be decorated with this annotation when using [Post].
 *
 * @see Http
 * @see Post
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class PostParamMap
