package tv.athena.http.api.annotations

/**
 * Sets form urlencoded request body content and the name.
 *
 * Method must be decorated with this annotation when using [Post].
 *
 * @see Http
 * @see Post
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Field(
    /**
     * the name of the field
     */
    val key: String)
