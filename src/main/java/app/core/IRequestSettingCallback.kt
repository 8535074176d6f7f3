/*
 * Callback run when the user comes back from system settings.
 */
package app.core

interface IRequestSettingCallback {
    /**
     * 当用户在系统的权限申请界面因为永久拒绝权限而跳转到设置界面
     * 在这种情况下，之后点击返回，我们应该执行之前的回调
     */
    fun onFromSettingReturn()
}
