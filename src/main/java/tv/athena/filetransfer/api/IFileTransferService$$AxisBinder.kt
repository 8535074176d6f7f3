package tv.athena.filetransfer.api

import app.core.AxisProvider
import app.core.FileTransferService

/**
 * Binds [IFileTransferService] to its implementation.
 */
class `IFileTransferService$$AxisBinder` : AxisProvider<IFileTransferService> {
    override fun buildAxisPoint(clazz: Class<IFileTransferService>): IFileTransferService {
        return FileTransferService()
    }
}
