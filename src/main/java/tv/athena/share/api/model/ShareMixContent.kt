/*
 * Share media combining text with a link URI and an image URI.
 */
package tv.athena.share.api.model

import android.net.Uri

class ShareMixContent(
    val text: String,
    val contentUrl: Uri,
    val image: Uri
) :
    ShareMedia {

    enum class MixMode {
        Automatic,
        Image,
        Uri
    }

    /**
     * Mutable after construction; starts as Automatic.
     */
    var mixMode: MixMode = MixMode.Automatic


}
