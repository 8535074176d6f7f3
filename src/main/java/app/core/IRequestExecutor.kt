package app.core

/**
 * Handed to a rationale: goes on with the request, or cancels it.
 */
interface IRequestExecutor {
    fun execute()

    fun cancel()
}
