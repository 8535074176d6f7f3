package tv.athena.thirdparty.api

/**
 * The third-party accounts; key names one in the sign-in statistics.
 */
enum class ThirdPartyProduct(val key: String) {
    NONE("None"),
    FACEBOOK("Facebook"),
    GOOGLE("Google"),
    VK("VK"),
    TWITTER("Twitter"),
    INSTAGRAM("Instagram"),
    TWITCH("Twitch"),
    LINE("Line"),
    WEIBO("WeiBo"),
    QQ("QQ"),
    WECHAT("WeChat")
}
