package app.core

import android.app.Activity
import tv.athena.util.permissions.helper.IRationale
import tv.athena.util.permissions.helper.PermissionAction

/**
 * The actions a permission request hands its result to. Without a rationale of the caller's, the
 * request goes on to the system's dialog.
 */
abstract class BasePermissionRequest<T> : PermissionRequest<T> {
    private var rationale: IRationale<T> = object : IRationale<T> {
        override fun showRationale(context: Activity, data: T, executor: IRequestExecutor) = executor.execute()
    }
    private var granted: PermissionAction<T>? = null
    private var denied: PermissionAction<T>? = null

    override fun rationale(rationale: IRationale<T>): PermissionRequest<T> {
        this.rationale = rationale
        return this
    }

    override fun onGranted(granted: PermissionAction<T>): PermissionRequest<T> {
        this.granted = granted
        return this
    }

    override fun onDenied(denied: PermissionAction<T>): PermissionRequest<T> {
        this.denied = denied
        return this
    }

    fun getGrantedAction(): PermissionAction<T>? = granted

    fun getDeniedAction(): PermissionAction<T>? = denied

    fun getRationale(): IRationale<T> = rationale
}
