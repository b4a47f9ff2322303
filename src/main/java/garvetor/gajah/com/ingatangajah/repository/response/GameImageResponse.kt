/*
 * Holds a game reply with settings and a list of Order items, read by Gson and made Parcelable.
 */
package garvetor.gajah.com.ingatangajah.repository.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * message is the only nullable field, so callers must allow for it being absent.
 */
@Parcelize
data class GameImageResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("status")
    val status: String,
    @SerializedName("message")
    val message: String?,
    @SerializedName("game_settings")
    var gameSettings: GameSettings,
    @SerializedName("data")
    val data: List<Order>
) : Parcelable
