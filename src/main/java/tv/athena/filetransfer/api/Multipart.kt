package tv.athena.filetransfer.api

import android.os.Parcel
import android.os.Parcelable

/**
 * One file of an upload: its path, the file name sent, its content type and the form field name.
 */
class Multipart(
    val mFile: String,
    val mFileName: String?,
    val mContentType: String?,
    val mName: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mFile)
        dest.writeString(mFileName)
        dest.writeString(mContentType)
        dest.writeString(mName)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Multipart> {
            override fun createFromParcel(source: Parcel) =
                Multipart(source.readString()!!, source.readString(), source.readString(), source.readString())

            override fun newArray(size: Int) = arrayOfNulls<Multipart>(size)
        }
    }
}
