package com.pelvoro.app.main.ui

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import app.core.ShareAppList
import com.autotap.app.R
import com.pelvoro.app.utils.share.model.ShareItemBean
import com.pelvoro.app.utils.share.model.ShareType
import com.quaredex.basesdk.commonadapter.CommonAdapter
import com.quaredex.basesdk.commonadapter.CommonViewHolder
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.Share
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMixContent

/**
 * The share picker of the home screen: ShareAppList's apps and "More". Choosing one shares the
 * app's text and store link there through Share; a failure shows a toast.
 */
class ShareDialogFragment : DialogFragment(), IShareListener {

    /** Kept for the toast of a result that comes after the dialog is gone. */
    private var appContext: Context? = null

    companion object {
        private const val TAG = "ShareDialogFragment"
        private const val FROM_KEY = "from"

        /** from tells which screen opened it (1: the home list). */
        fun show(manager: FragmentManager, from: Int): ShareDialogFragment {
            val fragment = ShareDialogFragment()
            fragment.arguments = Bundle().apply { putInt(FROM_KEY, from) }
            fragment.show(manager, TAG)
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val list = inflater.inflate(R.layout.dialog_share, container, false) as RecyclerView
        list.layoutManager = GridLayoutManager(context, 4)
        list.adapter = object : CommonAdapter<ShareItemBean>(context, R.layout.item_share_app, ShareAppList.getShareList(context!!)) {
            override fun convert(holder: CommonViewHolder, t: ShareItemBean, position: Int) {
                (holder.getView(R.id.item_share_icon) as ImageView).setImageResource(t.icon)
                holder.setText(R.id.item_share_name, t.name)
                holder.itemView.setOnClickListener { share(t) }
            }
        }
        return list
    }

    private fun share(item: ShareItemBean) {
        val activity = activity as? AeFragmentActivity ?: return
        appContext = activity.applicationContext
        val link = getString(R.string.share_link, activity.packageName)
        val text = getString(R.string.share_text, link)
        val media = ShareMixContent(text, Uri.parse(link), Uri.EMPTY).apply { mixMode = ShareMixContent.MixMode.Uri }
        Share.share(activity, productOf(item.type), ShareMediaContent(getString(R.string.app_name), text, media), this)
        dismissAllowingStateLoss()
    }

    private fun productOf(type: ShareType): ShareProduct = when (type) {
        ShareType.FACEBOOK -> ShareProduct.FACEBOOK
        ShareType.INSTAGRAM -> ShareProduct.INSTAGRAM
        ShareType.MESSENGER -> ShareProduct.MESSENGER
        ShareType.WHATSAPP -> ShareProduct.WHATSAPP
        ShareType.LINE -> ShareProduct.LINE
        ShareType.REDDIT -> ShareProduct.REDDIT
        ShareType.MORE -> ShareProduct.SYSTEM
    }

    override fun onShareSuccess(product: ShareProduct) {
    }

    override fun onShareFail(product: ShareProduct, failResult: ShareFailResult) {
        appContext?.let {
            Toast.makeText(it, it.getString(R.string.share_fail, product.key), Toast.LENGTH_SHORT).show()
        }
    }
}
