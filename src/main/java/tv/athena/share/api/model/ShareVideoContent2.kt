package tv.athena.share.api.model

import android.net.Uri

/**
 * A video without a cover, sent to apps as a stream.
 */
class ShareVideoContent2(
    val video: Uri
) : ShareMedia
