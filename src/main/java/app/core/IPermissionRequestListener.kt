package app.core

/**
 * Receives the system's answer to a permission request.
 */
interface IPermissionRequestListener {
    fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray)
}
