/*
 * Builds the share targets offered to the user: one entry per known app, then a final "more"
 * entry. Icons, package names and ShareType constants are paired with the localized name array by
 * index.
 */
package app.core

import android.content.Context
import com.autotap.app.R
import com.pelvoro.app.utils.share.model.ShareItemBean
import com.pelvoro.app.utils.share.model.ShareType

object ShareAppList {
    var facebookPackageName: String = "com.facebook.katana"
        private set
    var instagramPackageName: String = "com.instagram.android"
        private set
    var messengerPackageName: String = "com.facebook.orca"
        private set
    var whatsappPackageName: String = "com.whatsapp"
        private set
    var linePackageName: String = "jp.naver.line.android"
        private set
    var redditPackageName: String = "com.reddit.frontpage"
        private set
    val iconIds = arrayOf(
        R.drawable.share_icon_fb,
        R.drawable.share_icon_ins,
        R.drawable.share_icon_ms,
        R.drawable.share_icon_wa,
        R.drawable.share_icon_line,
        R.drawable.share_icon_reddit
    )

    /**
     * The values are captured when the object initialises, and their order must match iconIds and
     * ShareType.
     */
    val packageNames : Array<String> = arrayOf(facebookPackageName,
        instagramPackageName, messengerPackageName, whatsappPackageName, linePackageName, redditPackageName)

    fun getShareList(context : Context): ArrayList<ShareItemBean> {
        val names = context.resources.getStringArray(R.array.share_app_names)
        // If the resource array has 4 names, only the first 4 apps are listed. packageNames and
        // ShareType.values() need at least minSize entries.
        val minSize = Math.min(iconIds.size, names.size)
        val shareItemBeans = ArrayList<ShareItemBean>()

        for (i in 0 until minSize) {
            shareItemBeans.add(ShareItemBean(iconIds[i], names[i],
                packageNames[i], ShareType.values()[i]))
        }
        shareItemBeans.add(ShareItemBean(R.drawable.share_icon_more, context.resources.getString(R.string.share_more),
            "", ShareType.MORE))
        return shareItemBeans
    }

}
