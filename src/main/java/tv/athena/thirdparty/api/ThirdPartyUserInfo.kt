package tv.athena.thirdparty.api

import android.net.Uri

/**
 * The account a sign-in gave: its token, id, name, sex, picture and extra data.
 */
open class ThirdPartyUserInfo(
    val token: String,
    val uid: String,
    val name: String,
    val sex: Int,
    val iconUri: Uri,
    val extra: String
) {
    override fun toString(): String = "ThirdPartyUserInfo(uid=$uid, name=$name, sex=$sex, iconUri=$iconUri)"
}

/** The sign-in's result is the user info. */
typealias ThirdPartyResult = ThirdPartyUserInfo
