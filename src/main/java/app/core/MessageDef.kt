/*
 * Shared constants for messages between the client and the transfer service: operation codes used
 * as message codes, task status values, and Bundle keys for requests and responses.
 */
package app.core

object MessageDef {

    const val DOWNLOAD_CODE = 2001
    const val UPLOAD_CODE = 2002
    const val SERVICE_ACTION = "tv.athena.filetransfer.impl.service.FileTransferProcess"

    const val CREATE_TASK = 1001
    const val START_TASK = 1002
    const val PAUSE_TASK = 1003
    const val CANCEL_TASK = 1004
    const val TRANSMISSION = 1005
    const val CONTINUE = 1008
    const val BUNDLE_RESPOND_KEY_MSG = "bundle_respond_msg"
    const val BUNDLE_SEND_DOWNLOAD = "download_info"
    const val BUNDLE_SEND_UPLOAD = "upload_info"
    const val BUNDLE_SEND_STATUS = "status"
    const val BUNDLE_SEND_URL = "url"


    /**
     * Response keys are kept apart from the BUNDLE_SEND_* keys, so request and response bundles
     * are read with different key sets.
     */
    const val BUNDLE_RESPOND_KEY_STATUS = "bundle_respond3"
    const val BUNDLE_RESPOND_KEY_URL = "bundle_respond1"

    const val DEFAULT = -1
    const val FINISH = 1006
    const val FAILURE = 1007   //finish 成功, failure 失败
    const val FINISH_CODE = 2003

}
