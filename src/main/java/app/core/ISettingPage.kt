package app.core

/**
 * [ISettingPage] 进入手机系统的设置界面，进入 app 权限申请界面
 * TODO 启动系统系统设置页的时候，我们是可以传递一个 requestCode 的
 *
 */
interface ISettingPage {
    /**
     * The Boolean result reports whether the settings page could be started.
     */
    fun start(requestCode: Int) : Boolean
}
