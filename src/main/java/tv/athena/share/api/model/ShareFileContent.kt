package tv.athena.share.api.model

import android.net.Uri

/**
 * A file; a blank mimeType sends it as any type.
 */
class ShareFileContent(
    val uri: Uri,
    val mimeType: String
) : ShareMedia
