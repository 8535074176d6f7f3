/*
 * Runtime permission flow: start() finds the permissions that are still denied, then shows the
 * rationale if any of them is permanently denied, or otherwise asks the permissions fragment to
 * request them. The rationale receives this object as its executor, where execute() sends the
 * request and cancel() reports the denied list. The system's answer arrives through
 * onRequestPermissionsResult and is dispatched 100 ms later on the main handler. deniedPermissions
 * is set by start() and read by execute() and cancel(), so start() must run first.
 */
package app.core

import android.content.pm.PackageManager
import android.support.v4.app.FragmentActivity
import tv.athena.util.permissions.helper.PermissionHelper

/**
 * [MarshmallowPermissionRequest] 6.0 及以上版本的权限申请
 */
class MarshmallowPermissionRequest(private val fragmentActivity: FragmentActivity,
                                   private val mPermissions: Array<String>)
    : BasePermissionRequest<List<String>>(), IRequestExecutor, IPermissionRequestListener {

    /**
     * This stays null until start() runs, and execute() and cancel() dereference it with !!, so
     * calling either one earlier throws.
     */
    private var deniedPermissions: Array<String>? = null

    override fun start() {
        // 检测哪些权限还没有被允许
        val denyList = PermissionHelper.getDeniedPermissions(fragmentActivity, *mPermissions)
        deniedPermissions = denyList.toTypedArray()
        // deniedPermissions(maybe it is full length) execute request workflow if it's length != 0
        if (deniedPermissions != null && deniedPermissions!!.isNotEmpty()) {
            // 是否有被永久拒绝了的权限
            val alwaysDenyList = PermissionHelper.getAlwaysDeniedPermissions(fragmentActivity, *deniedPermissions!!)
            if (alwaysDenyList.isNotEmpty()) {
                // 说明有权限被永久拒绝了
                this.getRationale().showRationale(fragmentActivity, alwaysDenyList, this)
            } else {
                execute()
            }
        } else {
            // 权限已经全部允许的话，直接执行成功
            getGrantedAction()?.accept(mPermissions.asList())
        }
    }

    /**
     * 执行权限申请的方法
     */
    override fun execute() {
        PermissionHelper.getPermissionsFragment(fragmentActivity.supportFragmentManager)
                .startRequest(deniedPermissions!!, this)
    }

    /**
     * 执行权限取消
     */
    override fun cancel() {
        val denied = getDeniedAction()
        denied?.accept(deniedPermissions!!.asList())
    }

    /**
     * 分发系统的权限申请结果，全部允许时执行 granted，否则执行 denied
     */
    private fun dispatchResult(permissions: Array<String>, grantResults: IntArray) {
        val deniedList = mutableListOf<String>()
        // For example, permissions [A, B] with results [GRANTED, DENIED] give deniedList [B], so
        // only the denied action runs, with B.
        for ((i, grantResult) in grantResults.withIndex()) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                deniedList.add(permissions[i])
            }
        }
        // 执行 callback
        if (deniedList.isEmpty()) {
            // 权限申请全部成功
            getGrantedAction()?.accept(permissions.asList())
        } else {
            // 有权限是申请失败的
            getDeniedAction()?.accept(deniedList)
        }
    }

    /**
     * 系统权限结果返回之后的回调
     */
    override fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray) {
        // 延迟 100ms 后再分发结果
        PermissionHelper.MAIN_HANDLER.postDelayed({
            dispatchResult(permissions, grantResults)
        }, 100)
    }
}
