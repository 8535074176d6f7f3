/*
 * Wraps ConfigDataProvider for one bssCode and registers itself as its pull-status listener,
 * counting consecutive failed pulls. After each failure it schedules another pull with a doubling
 * delay, until five failures in a row. From then on no automatic retry is scheduled, and
 * refreshConfigByNetworkChanged starts a new pull.
 */
package tv.athena.config.manager

import tv.athena.config.manager.data.ConfigDataProvider
import tv.athena.config.manager.trigger.RefreshConfigTimer
import tv.athena.klog.api.KLog
import tv.athena.util.taskexecutor.CoroutinesTask

class ConfigMgr(bssCode: String) : ConfigDataProvider.PullConfigStatusListener {
    private val MAX_RETRY_TIMES = 5

    private var mContinousFailCount = 0

    var bssCode = bssCode
    private var mProvider = ConfigDataProvider(bssCode, this)

    init {
        RefreshConfigTimer().init()
    }

    fun setRequestParams(map: Map<String, String>) {
        mProvider.setRequestParams(map)
    }

    fun setExtendInfo(json: String) {
        mProvider.setExtendInfo(json)
    }

    fun getExtendInfoWithResp() = mProvider.getExtendInfoWithResp()

    fun getConfigs() = mProvider.getConfigs()

    fun refreshConfig() {
        mProvider.refreshConfig()
    }

    fun refreshConfigByNetworkChanged() {
        KLog.info(AppConfig.TAG, "Network available! Fail Count: %d ", mContinousFailCount)

        // Below the limit a delayed retry has already been scheduled by onConfigUpdate, so a
        // network change adds no extra pull.
        if (mContinousFailCount >= MAX_RETRY_TIMES) {
            mProvider.refreshConfig()
        }
    }

    override fun onConfigUpdate(status: Int) {
        // 5: pull succeeded, 6: pull failed
        if (status == 5) {
            // A success resets the count, so network changes stop triggering pulls until five new
            // failures in a row.
            mContinousFailCount = 0
            KLog.info(AppConfig.TAG, "Config update Success ")
        } else if (status == 6) {
            mContinousFailCount++
            KLog.info(AppConfig.TAG, "Config update Fail Count: %d ", mContinousFailCount)

            if (mContinousFailCount < MAX_RETRY_TIMES) {
                // 2 shl n equals 2^(n+1), so failures 1 to 4 wait 4, 8, 16 and 32 seconds.
                CoroutinesTask({
                    mProvider.refreshConfig()
                }).runDelay(1000L * (2 shl mContinousFailCount))
            }
        }
    }
}
