/*
 * Carries one log request's fields and recycles instances through a shared free list: obtain pops
 * a pooled message or allocates a new one, callers fill its fields, and recycleUnchecked clears
 * them and pushes the message back while the pool holds fewer than 50.
 */
package app.core

import tv.athena.klog.api.IKLogFlush

class BundleMessage
{
    var what = 0
    var level = 0
    var fileName = ""
    var funcName = ""
    var tag = ""
    var msg = ""
    var line = 0
    var size = 0
    var mid = 0L
    var pid = 0
    var use = false
    var tid = 0L

    var namePrefix = ""
    var logDir = ""
    var mmapDir = ""

    var flushCallback: IKLogFlush? = null

    // Link to the next pooled message; obtain sets it to null when handing a message out.
    var next: BundleMessage? = null
    private val flagInUse = 1 shl 0
    private val maxPoolSize = 50
    private var flags = 0

    fun recycleUnchecked()
    {
        level = 0
        fileName = ""
        funcName = ""
        tag = ""
        msg = ""
        line = 0
        size = 0
        mid = 0
        pid = 0
        use = false
        tid = 0

        namePrefix = ""
        logDir = ""
        mmapDir = ""

        flushCallback = null

        synchronized(BundleMessage::class.java) {
            // When the pool is full, this message is not linked and is left for garbage
            // collection.
            if (poolSize < maxPoolSize) {
                next = pool
                pool = this
                poolSize++
            }
        }
    }

    companion object
    {
        fun obtain(): BundleMessage {
            synchronized(BundleMessage::class.java) {
                pool?.let {
                    pool = it.next
                    it.next = null
                    it.flags = 0
                    poolSize--
                    return it
                }
            }
            return BundleMessage()
        }

        // Head of the linked list of recycled messages
        private var pool: BundleMessage? = null
        private var poolSize = 0
    }
}
