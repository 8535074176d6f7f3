/*
 * Builds Parcelable creators from a lambda and stores Booleans in a Parcel as an Int, 1 for true
 * and 0 for false.
 */
package tv.athena.util

import android.os.Parcel
import android.os.Parcelable

/**
 * Builds a [Parcelable.Creator] that reads instances with [create].
 */
inline fun <reified T> parcelableCreator(
    crossinline create: (Parcel) -> T
): Parcelable.Creator<T> = object : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = create(source)
    override fun newArray(size: Int): Array<T?> = arrayOfNulls<T>(size)
}

/**
 * Any nonzero Int reads back as true.
 */
fun Parcel.readBoolean(): Boolean {
    return readInt() != 0
}


fun Parcel.writeBoolean(value: Boolean) {
    writeInt(if (value) 1 else 0)
}
