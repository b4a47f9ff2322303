/*
 * Gson shape of a profile answer: code, status, and a profile under "data" that may be null.
 */
package garvetor.gajah.com.ingatangajah.repository.response

import com.google.gson.annotations.SerializedName

data class ProfileResponse(
        @SerializedName("code")
        val code: Int,

        @SerializedName("status")
        val status: String,

        @SerializedName("data")
        val profile: Profile?
)
