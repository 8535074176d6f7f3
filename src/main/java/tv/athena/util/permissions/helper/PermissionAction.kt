package tv.athena.util.permissions.helper

/**
 * Receives the outcome of a permission request.
 */
fun interface PermissionAction<T> {
    fun accept(data: T)
}
