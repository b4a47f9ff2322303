/*
 * Gson reads a reply's code, status and data keys into this class, with data parsed as one
 * AndroidVersion object.
 */
package garvetor.gajah.com.ingatangajah.repository.response

import com.google.gson.annotations.SerializedName
import garvetor.gajah.com.ingatangajah.repository.model.AndroidVersion

data class VersionResponse
    (
    @SerializedName("code")
    val code: Int,
    @SerializedName("status")
    val status: String,
    @SerializedName("data")
    val data: AndroidVersion
)
