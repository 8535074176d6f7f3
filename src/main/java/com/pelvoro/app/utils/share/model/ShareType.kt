package com.pelvoro.app.utils.share.model

/**
 * The share targets of the share dialog, in the order of ShareAppList's apps, then the system sheet.
 */
enum class ShareType {
    FACEBOOK, INSTAGRAM, MESSENGER, WHATSAPP, LINE, REDDIT, MORE
}
