package tv.athena.http.api.annotations

/**
 * Sets a multipart request body.
 *
 * Method must be decorated with this annotation when using [Post].
 *
 * @see Http
 * @see Post
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class PartList(
    /**
     * Sets the multi upload type. Accepts:
     * - multipart/alternative
     * - multipart/digest
     * - multipart/form-data
     * - multipart/mixed
     * - multipart/parallel
     * - multipart/related
     *
     * The default is `multipart/mixed`.
     */
    val multipartType: String = "multipart/mixed")
