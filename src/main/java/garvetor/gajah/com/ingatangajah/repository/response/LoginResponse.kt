/*
 * Holds the login reply decoded by Gson.
 */
package garvetor.gajah.com.ingatangajah.repository.response

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so callers must null-check them, and data is a var that can be replaced
 * after decoding.
 */
data class LoginResponse(
        @SerializedName("code")
        val responseCode: Int?,

        @SerializedName("status")
        val responseStatus: String?,

        @SerializedName("message")
        val message: String?,

        @SerializedName("data")
        var data: Data?
)
