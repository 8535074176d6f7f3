/*
 * Holds a mini program share target as a content URL, user name, path and a numeric version type.
 */
package tv.athena.share.api.model

import android.net.Uri

class MiniProgramContent(
    val contentUrl: Uri,
    val userName: String,
    val path: String,
    val type: Int
) : ShareMedia {

    /**
     * Version codes for type; the constructor does not check that type is one of them.
     */
    companion object {
        /** 小程序预览版本 */
        const val MINIPROGRAM_TYPE_PREVIEW = 0

        /** 小程序正式版 */
        const val MINIPROGRAM_TYPE_RELEASE = 1

        /** 小程序测试版 */
        const val MINIPROGRAM_TYPE_TEST = 2
    }

}
