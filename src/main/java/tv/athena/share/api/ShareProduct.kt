package tv.athena.share.api

/**
 * Where a share goes; key names it in the share statistics.
 */
enum class ShareProduct(val key: String) {
    FACEBOOK("Facebook"),
    MESSENGER("Messenger"),
    SYSTEM("System"),
    TWITTER("Twitter"),
    INSTAGRAM("Instagram"),
    LINE("Line"),
    WHATSAPP("WhatsApp"),
    VK("VK"),
    COPY("Copy"),
    WECHAT_FRIENDS("WeChatFriends"),
    WECHAT_MOMENTS("WeChatMoments"),
    WECHAT_FAVORITE("WeChatFavorite"),
    WEIBO("WeiBo"),
    QQ("QQ"),
    QZONE("QZone"),
    REDDIT("Reddit")
}
