package com.pelvoro.app.main.ui

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.core.ShareAppList
import com.autotap.app.R
import com.pelvoro.app.utils.share.model.ShareItemBean
import com.quaredex.basesdk.commonadapter.CommonAdapter
import com.quaredex.basesdk.commonadapter.CommonViewHolder

/**
 * The share picker of the home screen: ShareAppList's apps and "More".
 */
class ShareDialogFragment : DialogFragment() {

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
            }
        }
        return list
    }
}
