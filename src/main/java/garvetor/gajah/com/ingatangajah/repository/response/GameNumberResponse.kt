/*
 * Holds a game reply whose data is a plain list of integers, with settings and an optional
 * message, read by Gson and Parcelable.
 */
package garvetor.gajah.com.ingatangajah.repository.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GameNumberResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("status")
    val status: String,
    @SerializedName("message")
    val message: String?,
    @SerializedName("game_settings")
    var gameSettings: GameSettings,
    @SerializedName("data")
    val data: List<Int>
) : Parcelable
