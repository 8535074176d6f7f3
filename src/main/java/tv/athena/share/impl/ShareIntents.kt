/*
 * Turns share content into an ACTION_SEND intent chosen by the concrete media type. Links, text,
 * photos, videos, mixed content and files each get their own extras and MIME type, and any other
 * type yields null. The two-argument overload sends a single image. Every branch restricts the
 * intent to intentPackage only when it is non-empty, and without a package the intent stays open
 * to any app that handles the action. The title always goes to EXTRA_SUBJECT, while EXTRA_TEXT
 * holds the link, the text or the description, depending on the type.
 */
package tv.athena.share.impl

import android.content.Intent
import android.text.TextUtils
import tv.athena.share.api.model.ShareFileContent
import tv.athena.share.api.model.ShareLinkContent2
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMixContent
import tv.athena.share.api.model.SharePhotoContent
import tv.athena.share.api.model.ShareTextContent
import tv.athena.share.api.model.ShareVideoContent2

object ShareIntents {
    @JvmStatic
    fun getShareIntent(shareMediaContent: ShareMediaContent, intentPackage: String): Intent? {
        return getShareIntent(shareMediaContent, intentPackage, false)
    }

    /**
     * @param shareMediaContent the target content to share
     * @param intentPackage     package
     * @param supportMultiImage whether share intent supports multiImage or single image
     */
    @JvmStatic
    fun getShareIntent(
        shareMediaContent: ShareMediaContent, intentPackage: String, supportMultiImage: Boolean): Intent? {
        val shareMedia = shareMediaContent.media
        if (shareMedia is ShareLinkContent2) {
            return Intent().apply {
                if (!TextUtils.isEmpty(intentPackage)) {
                    setPackage(intentPackage)
                }
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_SUBJECT, shareMediaContent.title)
                // The URL travels as plain text, not as an attached stream.
                putExtra(Intent.EXTRA_TEXT, shareMedia.contentUrl.toString())
                type = "text/plain"
            }
        } else if (shareMedia is ShareTextContent) {
            return Intent().apply {
                if (!TextUtils.isEmpty(intentPackage)) {
                    setPackage(intentPackage)
                }
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_SUBJECT, shareMediaContent.title)
                putExtra(Intent.EXTRA_TEXT, shareMedia.text)
                type = "text/plain"
            }
        } else if (shareMedia is SharePhotoContent) {
            val imageUrl = shareMedia.images
            return Intent().apply {
                if (!TextUtils.isEmpty(intentPackage)) {
                    setPackage(intentPackage)
                }
                action = Intent.ACTION_SEND
                //发送多张图片
                if (supportMultiImage) {
                    putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                    putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUrl)
                } else {//发送单张图片
                    // Only the first image is sent. images must hold at least one entry, or
                    // indexing throws IndexOutOfBoundsException.
                    putExtra(Intent.EXTRA_STREAM, imageUrl[0])
                }
                type = "image/*"
                putExtra(Intent.EXTRA_SUBJECT, shareMediaContent.title)
                putExtra(Intent.EXTRA_TEXT, shareMediaContent.description)
            }
        } else if (shareMedia is ShareVideoContent2) {
            return Intent().apply {
                if (!TextUtils.isEmpty(intentPackage)) {
                    setPackage(intentPackage)
                }
                action = Intent.ACTION_SEND
                // The video is attached as a stream, and unlike links and text, the body text
                // comes from the description.
                putExtra(Intent.EXTRA_STREAM, shareMedia.video)
                putExtra(Intent.EXTRA_SUBJECT, shareMediaContent.title)
                putExtra(Intent.EXTRA_TEXT, shareMediaContent.description)
                type = "video/*"
            }
        } else if (shareMedia is ShareMixContent) {
            return Intent().apply {
                if (!TextUtils.isEmpty(intentPackage)) {
                    setPackage(intentPackage)
                }
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_SUBJECT, shareMediaContent.title)
                putExtra(Intent.EXTRA_TEXT, shareMedia.text)
                // An image is attached only when its string form is non-blank and the mix mode is
                // not Uri. With mixMode Uri the intent stays text/plain and carries just the text,
                // even when an image is set.
                if (shareMedia.image.toString().isNotBlank() && shareMedia.mixMode != ShareMixContent.MixMode.Uri) {
                    putExtra(Intent.EXTRA_STREAM, shareMedia.image)
                    type = "image/*"
                } else {
                    type = "text/plain"
                }
            }
        } else if (shareMedia is ShareFileContent) {
            return Intent().apply {
                if (!TextUtils.isEmpty(intentPackage)) {
                    setPackage(intentPackage)
                }
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_SUBJECT, shareMediaContent.title)
                putExtra(Intent.EXTRA_TEXT, shareMediaContent.description)
                putExtra(Intent.EXTRA_STREAM, shareMedia.uri)
                type = if (shareMedia.mimeType.isNotBlank()) shareMedia.mimeType else "*/*"
            }
        }
        // Reached for any other media type, and SystemShare treats this null as unsupported
        // content.
        return null
    }
}
