package tv.athena.http.api.annotations

/**
 * Sets the priority of the request.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Priority(
    /**
     * the priority level of the request
     */
   val level: Int = 1)
