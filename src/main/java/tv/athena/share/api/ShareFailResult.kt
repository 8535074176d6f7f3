/*
 * Holds a share failure's type, raw code and description, and folds the type and code into one
 * result code: the type number times 100000, plus a normalized code. Code lists the known raw
 * values, and convertType turns an int into a FailType.
 */
package tv.athena.share.api

class ShareFailResult(
    private val failType: FailType,
    private val code: Int,
    private val description: String
) {

    object Code {
        /**
         * 0 分享成功
         */
        const val SUCCESS = 0

        /**
         * 100001 用户取消分享
         */
        const val ARCH_CANCEL = 100001

        /**
         * 授权失败 第三方账号没有授权不允许分享
         */
        const val AUTH_ERROR = 200001

        /**
         * 300001 三方sdk内部错误
         */
        const val SDK_ERROR = 300001

        /**
         * 300002 没有找到三方分享app(已安装)
         */
        const val ARCH_PACKAGE_NOT_FOUND = 300002

        /**
         * 300012 分享的资源不存在(分享 图片 视频 文件时，如果要分享的资源不存在)
         */
        const val ARCH_IMAGE_EMPTY = 300012


        /**
         * 300003 当前分享类型不支持
         */
        const val ARCH_UNSUPPORTED_TYPE = 300003

        /**
         * 300004  系统错误(sd卡不存在或空间不足等)
         */
        const val ARCH_SYSTEM_ERROR = 300004

        /**
         * 300005 未知错误
         */
        const val ARCH_UNKNOWN = 300005
    }

    enum class FailType(val type: Int) {
        UNKNOWN(-1),
        NATIVE_SDK(1),
        AUTH_ARCH(2),
        SHARE_ARCH(3),
    }

    /**
     * Base that moves the type into the digits above the code.
     */
    private val fix: Int = 100000
    private val nagative: Int = 10000

    fun getDescription(): String {
        return description
    }

    /**
     * Example: SHARE_ARCH (3) with code 300002 gives 2 + 300000 = 300002, while UNKNOWN (-1)
     * subtracts 100000 instead.
     */
    fun getResultCode(): Int {
        return getSdkCode() + getSdkPre()
    }

    /**
     * Negative codes become 10000 minus the code, so -3 becomes 10003. Codes of 100000 or more
     * keep only their remainder, so 300002 becomes 2. All other codes pass through unchanged.
     */
    private fun getSdkCode(): Int {
        return when {
            code < 0 -> {
                nagative - code
            }
            code >= fix -> {
                code % fix
            }
            else -> {
                code
            }
        }
    }

    companion object {
        @JvmStatic
        fun convertType(type: Int): FailType {
            return when (type) {
                1 -> FailType.NATIVE_SDK
                2 -> FailType.AUTH_ARCH
                3 -> FailType.SHARE_ARCH
                else -> FailType.UNKNOWN
            }
        }
    }

    private fun getSdkPre(): Int {
        return fix * failType.type
    }
}
