package tv.athena.http.api.annotations

/**
 * Query parameter keys and values appended to the url.
 *
 * Uses [Object.toString]'s return value for the values unless
 * they converted by a [tv.athena.http.converter.ConverterProcessor]'s `toGetParam`
 * method, in which case it is converted by the [tv.athena.http.converter.ConverterProcessor]
 *
 * Method parameters using this annotation must implement [Map] with
 * [CharSequence] (or [String]) for keys, and are converted to String by their `toString()`
 * method or by [tv.athena.http.converter.ConverterProcessor]'s `toGetParam`
 * method if not null. Keys and values must not be null.
 *
 * @see Http
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class QueryMap(
    /**
     * query key space
     */
    val key: String)
