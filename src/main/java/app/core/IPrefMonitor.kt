package app.core

/** Told when a preference file stores a value longer than it expects. */
interface IPrefMonitor {
    fun onValueTooLong(key: String, value: String, prefName: String)
}
