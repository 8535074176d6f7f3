/*
 * Share media made of a single link URI, with no text.
 */
package tv.athena.share.api.model

import android.net.Uri

class ShareLinkContent(
    val contentUrl: Uri
) : ShareMedia
