/*
 * Describes one file part of a multipart request: the file, a name, an optional file name and a
 * MIME type; the companion holds the standard multipart content-type strings.
 */
package tv.athena.http.api

import java.io.File

interface IMultipartBody {

    /**
     * Nullable, unlike the other accessors.
     */
    fun getFileName(): String?

    fun getFile(): File

    fun getName(): String

    fun getMimeType(): String

    companion object {
        /**
         * "multipart/mixed"
         */
        const val MIXED = "multipart/mixed"

        /**
         * "multipart/alternative"
         */
        const val ALTERNATIVE = "multipart/alternative"

        /**
         * "multipart/digest"
         */
        const val DIGEST = "multipart/digest"

        /**
         * "multipart/parallel"
         */
        const val PARALLEL = "multipart/parallel"

        /**
         * "multipart/form-data"
         */
        const val FORM = "multipart/form-data"
    }
}
