/*
 * Gson shapes of a personal leaderboard answer: a code and an optional message, wrapping a
 * rank-and-points entry under "data".
 */
package garvetor.gajah.com.ingatangajah.repository.response

import com.google.gson.annotations.SerializedName

data class PersonalLeaderboardRsponse(
        @SerializedName("code")
        val code: Int,

        @SerializedName("message")
        val message: String?,

        @SerializedName("data")
        val personalLeaderboard: PersonalLeaderboard?
)

/**
 * Both fields are nullable, so callers must check rank and points before use.
 */
data class PersonalLeaderboard(
        @SerializedName("rank")
        val rank: String?,

        @SerializedName("points")
        val points: Int?
)
