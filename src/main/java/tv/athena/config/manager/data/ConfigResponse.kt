package tv.athena.config.manager.data

import java.io.Serializable

/**
 * The configs of one bssCode as the config server answers them and the cache file keeps them
 * (result 0 is success).
 */
class ConfigResponse() : Serializable {
    var result: Int = 0
    var configs: MutableMap<String, String> = HashMap()
    var extendInfo: MutableMap<String, String> = HashMap()
    var deletes: MutableList<String> = ArrayList()
    var bssCode: String = ""
    var bssMode: String = "all"
    var bssVersion: Long = 0

    constructor(other: ConfigResponse) : this() {
        result = other.result
        configs = HashMap(other.configs)
        extendInfo = HashMap(other.extendInfo)
        deletes = ArrayList(other.deletes)
        bssCode = other.bssCode
        bssMode = other.bssMode
        bssVersion = other.bssVersion
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
