package com.quaredex.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/**
 * A game of the home list. pkgName is the game's package as the app knows it, installPkgName the
 * package actually installed (the same unless PackageCompat stored another); appIconResId is the
 * bundled icon of a recommended game.
 */
class GameBean(
    var gameType: GameType,
    val appName: CharSequence,
    val pkgName: String,
    val installPkgName: String,
    var scriptNums: Int,
    val appIconResId: Int? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(gameType.name)
        TextUtils.writeToParcel(appName, dest, flags)
        dest.writeString(pkgName)
        dest.writeString(installPkgName)
        dest.writeInt(scriptNums)
        dest.writeValue(appIconResId)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "GameBean($gameType, $appName, $pkgName, $installPkgName, $scriptNums)"

    companion object CREATOR : Parcelable.Creator<GameBean> {
        override fun createFromParcel(source: Parcel): GameBean = GameBean(
            GameType.valueOf(source.readString()!!),
            TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source),
            source.readString()!!,
            source.readString()!!,
            source.readInt(),
            source.readValue(Int::class.java.classLoader) as Int?
        )

        override fun newArray(size: Int): Array<GameBean?> = arrayOfNulls(size)
    }
}
