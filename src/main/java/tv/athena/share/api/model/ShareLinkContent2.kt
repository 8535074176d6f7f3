package tv.athena.share.api.model

import android.net.Uri

/**
 * A link, sent as text to apps and as a link button to Messenger.
 */
class ShareLinkContent2(
    val contentUrl: Uri
) : ShareMedia
