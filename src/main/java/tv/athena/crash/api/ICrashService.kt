package tv.athena.crash.api

/**
 * Crash服务
 *
 */
interface ICrashService {

    fun getConfig(): ICrashConfig

    /**
     * 启动异常捕获器
     *
     * @param crashAppid 项目Id
     * @param imei 用户标识
     */
    fun start(crashAppid: String, imei: String)

    fun crashFrequencyCheck(): Boolean
}
