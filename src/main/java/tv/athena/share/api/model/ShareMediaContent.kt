/*
 * Wraps one ShareMedia with a title and description; the mode, mention, hashtag and cover options
 * are set after construction.
 */
package tv.athena.share.api.model

import android.graphics.Bitmap

class ShareMediaContent(
    val title: String,
    val description: String,
    val media: ShareMedia
) {
    enum class Mode {
        Automatic,
        Native,
        Web
    }

    /**
     * Starts as Automatic; the strings start empty and the cover starts null.
     */
    var mode = Mode.Automatic
    var atSomeBody = ""
    var hashtags = ""
    var cover: Bitmap? = null
}
