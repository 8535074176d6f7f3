/*
 * Share media pairing a video URI with a cover URI; neither may be null.
 */
package tv.athena.share.api.model

import android.net.Uri

class ShareVideoContent(
    val cover: Uri,
    val video: Uri
) :
    ShareMedia
