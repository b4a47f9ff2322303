/*
 * Holds a notification list decoded by Gson, and unlike the history and leaderboard replies it
 * carries no meta paging figures.
 */
package garvetor.gajah.com.ingatangajah.repository.response

import com.google.gson.annotations.SerializedName
import garvetor.gajah.com.ingatangajah.repository.model.GameNotification

data class NotificationResponse(
        @SerializedName("code")
        val code: Int,

        @SerializedName("status")
        val status: String,

        @SerializedName("data")
        val data: List<GameNotification>
)
