/*
 * Holds one leaderboard row parsed by Gson: rank, user id, avatar URL, full name, username and
 * points, with the JSON key "fullName" filling the property fullname.
 */
package garvetor.gajah.com.ingatangajah.view.adapter.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Leaderboard(
        @Expose @SerializedName("rank") val rank: Int,
        @Expose @SerializedName("user_id") val userId: String,
        @Expose @SerializedName("avatar_url") val avatarUrl: String,
        @Expose @SerializedName("fullName") val fullname: String,
        @Expose @SerializedName("username") val username: String,
        @Expose @SerializedName("points") val points: Int
)
