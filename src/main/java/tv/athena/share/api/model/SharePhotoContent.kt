package tv.athena.share.api.model

import android.net.Uri

/**
 * Images to share; images is the same list as photos.
 */
class SharePhotoContent(
    val photos: ArrayList<Uri>
) : ShareMedia {
    val images: ArrayList<Uri>
        get() = photos
}
