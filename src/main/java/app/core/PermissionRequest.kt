/*
 * Builder-style contract for a permission request: the rationale, granted and denied setters
 * return the same request for chaining, and start() runs it.
 */
package app.core

import tv.athena.util.permissions.helper.IRationale
import tv.athena.util.permissions.helper.PermissionAction

/**
 * 权限请求的接口
 * [T] Request 的返回值
 */
interface PermissionRequest<T> {
    /**
     * 权限解释
     */
    fun rationale(rationale: IRationale<T>): PermissionRequest<T>

    /**
     * 允许的 Result
     */
    fun onGranted(granted: PermissionAction<T>): PermissionRequest<T>

    /**
     * 执行权限申请
     */
    fun start()

    fun onDenied(denied: PermissionAction<T>): PermissionRequest<T>
}
