package tv.athena.http.api.annotations

/**
 * Represents a query parameter.
 *
 * Query parameter values are converted to Strings using [Object.toString] unless
 * they converted by a [tv.athena.http.converter.ConverterProcessor]'s `toGetParam`
 * method, in which case it is converted by the [tv.athena.http.converter.ConverterProcessor].
 *
 *
 * Method must be decorated with this annotation when using [Http]
 *
 * @see Http
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Query(
    /**
     * the name of the query value
     */
    val key: String)
