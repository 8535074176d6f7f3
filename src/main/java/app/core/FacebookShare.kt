/*
 * Shares a link, photos, a video or a mixed item to Facebook through the Facebook SDK share
 * dialog, and reports the outcome to the caller's share listener. doShare stores the listener,
 * builds a new dialog tied to one callback manager, turns the app's media model into the matching
 * SDK content, and shows it. The SDK's outcome arrives through the host activity's result, which
 * must be passed to handleActivityResult so the callback manager can fire the shared callback.
 * recycle drops the listener and dialog after sharing.
 */
package app.core

import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.model.ShareVideo
import com.facebook.share.model.ShareVideoContent
import com.facebook.share.widget.ShareDialog
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMixContent
import tv.athena.share.impl.CommonUtil
import tv.athena.share.impl.IThirdPartyShare

class FacebookShare(override val product: ShareProduct) : IThirdPartyShare(product) {
    /**
     * Created once per instance and reused by every dialog this instance builds, so
     * handleActivityResult can deliver results for whichever dialog was shown.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()
    /**
     * Set by each doShare call and read by the callback; a later share replaces it, and after
     * recycle any outcome that arrives is reported to no one.
     */
    private var mListener: IShareListener? = null
    private var mShareDialog: ShareDialog? = null
    /**
     * One callback shared by all dialogs: success reports the product, cancel reports an
     * arch-level failure with a fixed code and text, and an SDK error reports a native-SDK failure
     * carrying the exception text.
     */
    private val mShareCallback: FacebookCallback<Sharer.Result> =
        object : FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result?) {
                KLog.info("FacebookShare", "onSuccess result $result")
                mListener?.onShareSuccess(product)
            }

            override fun onCancel() {
                KLog.info("FacebookShare", "onCancel.")
                mListener?.onShareFail(
                    product,
                    ShareFailResult(
                        ShareFailResult.FailType.SHARE_ARCH,
                        300005, "user cancel share"
                    )
                )
            }

            // e may be null, in which case the reported message is the text "null".
            override fun onError(e: FacebookException?) {
                KLog.error("FacebookShare", "onError.", e)
                mListener?.onShareFail(
                    product,
                    ShareFailResult(
                        ShareFailResult.FailType.NATIVE_SDK,
                        1,
                        e.toString()
                    )
                )
            }
        }

    /**
     * Picks one branch by the runtime type of content.media; a type matching none of the four
     * branches shows nothing and calls no listener method. Photo and video shares fail early
     * without the Facebook app, while plain links never check for it.
     */
    override fun doShare(
        activity: AeFragmentActivity,
        listener: IShareListener,
        content: ShareMediaContent
    ) {
        this.mListener = listener
        // A fresh dialog per call, registered on the shared callback manager so this share's
        // outcome reaches mShareCallback.
        mShareDialog = ShareDialog(activity)
        mShareDialog?.registerCallback(callbackManager, mShareCallback)
        // The atSomeBody text becomes the single hashtag attached to every content type built
        // below.
        val hashTagsString = content.atSomeBody
        val hashTag: ShareHashtag =
            ShareHashtag.Builder().setHashtag(hashTagsString).build()
        if (content.media is tv.athena.share.api.model.ShareLinkContent) {
            val media = content.media as tv.athena.share.api.model.ShareLinkContent

            //分享网页
            var shareLinkContent = ShareLinkContent.Builder()
                .setContentUrl(media.contentUrl)
                .setShareHashtag(hashTag)
                .build()
            mShareDialog?.show(shareLinkContent, ShareDialog.Mode.AUTOMATIC)
        } else if (content.media is tv.athena.share.api.model.SharePhotoContent) {
            if (!CommonUtil.isInstalled(PACKAGE_NAME)) {
                mListener?.onShareFail(
                    product, ShareFailResult(
                        ShareFailResult.FailType.SHARE_ARCH,
                        300001,
                        "facebook has not install, cannot share by photo"
                    )
                )
                return
            }


            // 分享图片
            val photoList =
                (content.media as tv.athena.share.api.model.SharePhotoContent).photos
            // Each photo entry becomes one SharePhoto by image URL, keeping list order; an empty
            // list yields content with no photos.
            val imagePathList = photoList.map {
                SharePhoto.Builder().setImageUrl(it).build()
            }
            val sharePhotoContent: com.facebook.share.model.ShareContent<*, *>? =
                SharePhotoContent.Builder()
                    .addPhotos(imagePathList)
                    .setShareHashtag(hashTag)
                    .build()
            mShareDialog?.show(sharePhotoContent, ShareDialog.Mode.AUTOMATIC)
        } else if (content.media is tv.athena.share.api.model.ShareVideoContent) {
            // 分享视频
            val contentVideo = content.media as tv.athena.share.api.model.ShareVideoContent
            // Fails when the app is missing or the video's string form is blank; both cases report
            // the same code and message.
            if (!CommonUtil.isInstalled(PACKAGE_NAME) || contentVideo.video.toString()
                    .isBlank()
            ) {
                mListener?.onShareFail(
                    product, ShareFailResult(
                        ShareFailResult.FailType.SHARE_ARCH,
                        300001,
                        "facebook has not install, cannot share by video"
                    )
                )
                return
            }
            // The video is handed to the SDK as a local URL, not a remote one.
            val video: ShareVideo =
                ShareVideo.Builder()
                    .setLocalUrl(contentVideo.video)
                    .build()
            // Title and description come from the outer content, not from the video model.
            val shareContent: com.facebook.share.model.ShareContent<*, *>? =
                ShareVideoContent.Builder()
                    .setContentTitle(content.title)
                    .setContentDescription(content.description)
                    .setShareHashtag(hashTag)
                    .setVideo(video)
                    .build()
            mShareDialog?.show(shareContent, ShareDialog.Mode.AUTOMATIC)
        } else if (content.media is ShareMixContent) {
            val contentMix = content.media as ShareMixContent
            // The image share runs only when the app is installed and the mix mode is Image; any
            // other mode, or a missing app, falls through to a link share.
            if (CommonUtil.isInstalled(PACKAGE_NAME) && contentMix.mixMode == ShareMixContent.MixMode.Image) {
                //含有图片
                val shareContent: com.facebook.share.model.ShareContent<*, *>? =
                    SharePhotoContent.Builder()
                        .addPhoto(SharePhoto.Builder().setImageUrl(contentMix.image).build())
                        .setShareHashtag(hashTag).build()
                mShareDialog?.show(shareContent, ShareDialog.Mode.AUTOMATIC)
            } else {
                // 没有图片，或者没有安装客户端，只用链接来分享
                val urlShare = contentMix.contentUrl.toString()
                // Stops only when the app is missing and the URL is blank together; for example,
                // installed with a blank URL still shows the dialog, and not installed with a
                // non-blank URL shares the link.
                if (!CommonUtil.isInstalled(PACKAGE_NAME) && urlShare.isBlank()) {
                    KLog.error("FacebookShare", "url is empty")
                    mListener?.onShareFail(
                        product, ShareFailResult(
                            ShareFailResult.FailType.SHARE_ARCH,
                            300001,
                            "facebook has not install, cannot share by video"
                        )
                    )
                    return
                }
                val shareContent: com.facebook.share.model.ShareContent<*, *>? =
                    ShareLinkContent.Builder()
                        .setContentUrl(contentMix.contentUrl)
                        .setShareHashtag(hashTag)
                        .build()
                mShareDialog?.show(shareContent, ShareDialog.Mode.AUTOMATIC)

            }
        }
    }

    /**
     * Passes every result to the callback manager, which fires mShareCallback for a share dialog
     * result; an exception thrown there is logged and reported as a native-SDK failure instead of
     * propagating to the activity.
     */
    override fun handleActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent
    ): Boolean {
        if (callbackManager != null) {
            try {
                callbackManager.onActivityResult(requestCode, resultCode, data)
            } catch (e: Exception) {
                KLog.error("FacebookShare", "facebook share fail", e)
                mListener?.onShareFail(
                    product, ShareFailResult(
                        ShareFailResult.FailType.NATIVE_SDK,
                        100001,
                        "facebook share fail"
                    )
                )
            }
            return true
        }
        return false
    }

    /**
     * Late SDK outcomes after this reach no listener; the callback manager itself is kept for the
     * instance's lifetime.
     */
    override fun recycle() {
        mListener = null
        mShareDialog = null
    }

    companion object {
        const val TAG = "FacebookShare"
        /**
         * Checked through CommonUtil.isInstalled before photo, video and mixed shares.
         */
        const val PACKAGE_NAME = "com.facebook.katana"
    }
}
