/*
 * Holds a failure's type, raw code and description, and combines the type and the code into one
 * result code: the type times fix becomes the leading prefix, and the code, normalized by
 * getSdkCode, fills the lower digits.
 */
package tv.athena.thirdparty.api

class ThirdPartyFailResult(val failType: FailType, private val code: Int, val description: String) {

    object Code {
        // 错误发生类型定义
        // Athena架构错误，前缀100
        const val SUCCESS = 0
        const val ARCH_ERROR = 100001
        const val ARCH_LOW_VERSION = 100002
        const val ARCH_UNINSTALL = 100003
        const val ARCH_API_ERROR = 100020
        const val SDK_CANCELED_ERROR = 100060

        // Third Party SDK侧错误，前缀200
        const val SDK_ERROR = 200001
        const val SDK_FACEBOOK_ERROR = 200002
        const val SDK_INTERRUPTED_ERROR = 200003
        const val SDK_PARSE_ERROR = 200004
    }

    enum class FailType(val type: Int) {
        UNKNOWN(-1),
        SUCCESS(0),
        THIRDPARTY_SDK(1),
        THIRDPARTY_ARCH(2),
        THIRDPARTY_LOCAL(3)
    }

    private val fix = 100000

    private val nagative = 10000

    fun getResultCode(): Int {
        // For example, THIRDPARTY_SDK with code -5 gives 10005 plus 100000, so 110005.
        return getSdkCode() + getSdkPre()
    }

    // Negative codes are shifted above nagative, code 1 maps to 0, others are kept below fix
    private fun getSdkCode(): Int {
        return when {
            this.code < 0 -> nagative - this.code
            this.code == 1 -> 0
            else -> this.code % fix
        }
    }

    // Prefix derived from the fail type
    private fun getSdkPre(): Int {
        // UNKNOWN has type -1, so its prefix is -100000 and the result may be negative.
        return fix * this.failType.type
    }

    override fun toString(): String {
        // The raw code is printed here, not the combined result code.
        return "ThirdPartyFailResult(failType=$failType, code=$code, description='$description', fix=$fix, nagative=$nagative)"
    }

}
