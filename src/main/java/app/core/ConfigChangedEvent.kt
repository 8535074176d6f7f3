package app.core

/**
 * Posted through Sly when configs of bssCode changed, naming the changed keys.
 */
class ConfigChangedEvent(val bssCode: String, val keys: List<String>) : SlyMessage {
    fun matches(bssCode: String, key: String): Boolean = this.bssCode == bssCode && keys.contains(key)
}
