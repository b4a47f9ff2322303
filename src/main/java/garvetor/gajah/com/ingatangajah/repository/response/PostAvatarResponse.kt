/*
 * Gson shape of an avatar upload answer: code and status, with the new avatar URL under "data" as
 * avatar_url.
 */
package garvetor.gajah.com.ingatangajah.repository.response

import com.google.gson.annotations.SerializedName

data class PostAvatarResponse(
        @SerializedName("code")
        val code: Int,

        @SerializedName("status")
        val status: String,

        @SerializedName("data")
        val postAvatar: PostAvatar
)

data class PostAvatar(
        @SerializedName("avatar_url")
        val avatarUrl: String
)
