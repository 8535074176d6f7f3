package tv.athena.filetransfer.api

import android.os.Parcel
import android.os.Parcelable

/**
 * An upload to url: the files as multipart parts, params as form fields, header as request headers.
 */
class UploadInfo(
    val url: String,
    val multipart: List<Multipart>,
    val params: HashMap<String, String>?,
    val header: Map<String, String>?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeTypedList(multipart)
        dest.writeMap(params)
        dest.writeMap(header)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UploadInfo> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel) = UploadInfo(
                source.readString()!!,
                source.createTypedArrayList(Multipart.CREATOR)!!,
                source.readHashMap(String::class.java.classLoader) as HashMap<String, String>?,
                source.readHashMap(String::class.java.classLoader) as Map<String, String>?
            )

            override fun newArray(size: Int) = arrayOfNulls<UploadInfo>(size)
        }
    }
}
