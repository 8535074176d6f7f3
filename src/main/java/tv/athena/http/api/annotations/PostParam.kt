package tv.athena.http.api.annotations

/**
 * Sets post param.
 *
 * Method must be decorated with this annotation when using [Post].
 *
 * @see Http
 * @see Post
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class PostParam(
    /**
     * the name of the post param
     */
    val key: String)
