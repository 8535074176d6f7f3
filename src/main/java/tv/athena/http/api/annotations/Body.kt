package tv.athena.http.api.annotations

/**
 * 表明请求体内容。
 *
 * Sets the body type of a request. Method parameter must be decorated with this annotation when
 * using [Post].
 *
 * @see Http
 * @see Post
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Body
