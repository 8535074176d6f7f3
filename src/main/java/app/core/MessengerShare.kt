/*
 * Shares link, photo or mixed content to Messenger through the Facebook SDK's MessageDialog. Each
 * kind is wrapped as a generic template holding one element with a URL action button. doShare
 * stores the listener and creates a fresh dialog registered on the instance's single
 * CallbackManager. The outcome arrives only when the host forwards onActivityResult to
 * handleActivityResult, which passes it to the callback manager, which then fires shareCallback.
 * Success and error reach the stored listener; cancel only logs; recycle drops the listener and
 * dialog.
 */
package app.core

import android.content.Intent
import android.net.Uri

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareMessengerGenericTemplateContent
import com.facebook.share.model.ShareMessengerGenericTemplateElement
import com.facebook.share.model.ShareMessengerURLActionButton
import com.facebook.share.widget.MessageDialog

import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareLinkContent2
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMixContent
import tv.athena.share.api.model.SharePhotoContent
import tv.athena.share.impl.CommonUtil
import tv.athena.share.impl.IThirdPartyShare

class MessengerShare(override val product: ShareProduct) : IThirdPartyShare(product) {
    private val logTag = "MessengerShare"
    private val packageName = "com.facebook.orca"
    /**
     * Created once per instance and reused, so every dialog made by doShare registers its callback
     * on this same manager.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()
    private var shareDialog: MessageDialog? = null
    /**
     * Held from doShare until the SDK callback fires; once recycle clears it, shareCallback only
     * logs.
     */
    private var listener: IShareListener? = null

    override fun doShare(
        activity: AeFragmentActivity,
        listener: IShareListener,
        content: ShareMediaContent
    ) {
        // Stored first because the result is delivered later through shareCallback, not returned
        // from doShare.
        this.listener = listener

        // Each call builds a new dialog, replacing any reference kept from a previous share.
        shareDialog = MessageDialog(activity)
        shareDialog?.registerCallback(callbackManager, shareCallback)
        // If the media matches none of the three branches, no dialog is shown and the listener is
        // not called.
        if (content.media is ShareLinkContent2) {
            val linkContent = content.media as ShareLinkContent2
            // The button carries the link's contentUrl and becomes the element's default action.
            val linkButton = ShareMessengerURLActionButton.Builder().setTitle(content.title).setUrl(linkContent.contentUrl).build()

            val linkMessage = ShareMessengerGenericTemplateElement.Builder().setTitle(content.title)
                .setDefaultAction(linkButton).build()

            val genericTemplateContent = ShareMessengerGenericTemplateContent.Builder()
                .setPageId(packageName).setGenericTemplateElement(linkMessage).build()

            shareDialog?.show(genericTemplateContent)

        } else if (content.media is SharePhotoContent) {
            val shareContent = content.media as SharePhotoContent

            val photoButton = ShareMessengerURLActionButton.Builder().setTitle(content.title).build()
            // Uri.EMPTY stays as the image unless Messenger is installed and photos exist; then
            // only the first photo is used, so with three photos only photos[0] is attached.
            var imageUri = Uri.EMPTY
            if (CommonUtil.isInstalled(packageName) && shareContent.photos.isNotEmpty()) {//Message photo with pkg
                imageUri = shareContent.photos[0] as Uri?
            }
            val photoMessage = ShareMessengerGenericTemplateElement.Builder().setTitle(content.title)
                .setImageUrl(imageUri).setDefaultAction(photoButton).build()

            val photoGenericTemplate = ShareMessengerGenericTemplateContent.Builder().setPageId(packageName)
                .setGenericTemplateElement(photoMessage).build()

            shareDialog?.show(photoGenericTemplate)

        } else if (content.media is ShareMixContent) {
            val mixContent = content.media as ShareMixContent
            val mixButton = ShareMessengerURLActionButton.Builder().setTitle(content.title).setUrl(mixContent.contentUrl).build()
            // Same installed check as the photo branch: the mix image is attached only when
            // Messenger is present, otherwise Uri.EMPTY.
            var imageUri = Uri.EMPTY
            if (CommonUtil.isInstalled(packageName)) {//Message mixContent with pkg
                imageUri = mixContent.image
            }
            val mixMessage = ShareMessengerGenericTemplateElement.Builder().setTitle(content.title).setImageUrl(imageUri)
                .setDefaultAction(mixButton).build()

            val mixGenericTemplate = ShareMessengerGenericTemplateContent.Builder().setPageId(packageName)
                .setGenericTemplateElement(mixMessage).build()

            shareDialog?.show(mixGenericTemplate)
        }

    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        var handle = false
        // Every result is forwarded and claimed whatever its request code; the callback manager
        // decides whether it belongs to the dialog.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data)
            handle = true
        }
        return handle
    }

    override fun recycle() {
        // callbackManager is kept, so the instance can share again after recycle.
        listener = null
        shareDialog = null
    }

    // 分享后回调,分享的Result
    private val shareCallback = object : FacebookCallback<Sharer.Result> {
        // The Sharer result is only logged; the listener gets the product alone.
        override fun onSuccess(result: Sharer.Result?) {
            KLog.i(logTag, "onSuccess result $result")
            listener?.onShareSuccess(product)
        }

        // Cancelling reports neither success nor failure to the listener.
        override fun onCancel() {
            KLog.i(logTag, "onCancel.")
        }

        override fun onError(e: FacebookException?) {
            KLog.e(logTag, "onError.", e)
            // Errors are reported as NATIVE_SDK failures with code 1; when e is null, e.toString()
            // yields "null".
            listener?.onShareFail(product, ShareFailResult(ShareFailResult.FailType.NATIVE_SDK, 1, e.toString()))
        }
    }
}
