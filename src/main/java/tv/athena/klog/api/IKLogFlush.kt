package tv.athena.klog.api

/**
 * @Des  Flush callback
 */
interface IKLogFlush {
    /**
     * Called on the log writer thread once the flush completes; finish is true.
     */
    fun callback(finish: Boolean)
}
