package app.core

/**
 * Tells the file transfer service how many tasks are still running or waiting.
 */
interface IFileTransferProcessCallback {
    fun onTaskCountChanged(count: Int)
}
