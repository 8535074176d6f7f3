package tv.athena.thirdparty.impl.facebook

/**
 * The Facebook login screen's result as carried in its result Intent: its code and access token.
 */
class FacebookResult(val code: Code, val token: String?) {
    enum class Code {
        SUCCESS, CANCEL, ERROR
    }
}
