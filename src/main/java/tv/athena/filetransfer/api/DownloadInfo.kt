package tv.athena.filetransfer.api

import android.os.Parcel
import android.os.Parcelable

/**
 * A download of url into filePath/fileName; isContinuing resumes from the partial file.
 */
class DownloadInfo(
    val url: String,
    val filePath: String,
    val fileName: String,
    var isContinuing: Boolean? = false
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(filePath)
        dest.writeString(fileName)
        dest.writeValue(isContinuing)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DownloadInfo> {
            override fun createFromParcel(source: Parcel) = DownloadInfo(
                source.readString()!!, source.readString()!!, source.readString()!!,
                source.readValue(Boolean::class.java.classLoader) as Boolean?
            )

            override fun newArray(size: Int) = arrayOfNulls<DownloadInfo>(size)
        }
    }
}
