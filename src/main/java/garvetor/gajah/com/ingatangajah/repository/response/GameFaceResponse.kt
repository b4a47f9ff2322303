/*
 * Models the JSON reply for a face game: code and status, an optional message, a GameSettings
 * block and the list of Faces.
 */
package garvetor.gajah.com.ingatangajah.repository.response

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import garvetor.gajah.com.ingatangajah.repository.model.Faces

import kotlinx.android.parcel.Parcelize

/**
 * Only message is nullable in its type, but Gson fills fields by reflection, so an absent key can
 * still leave the other object fields null and code at 0.
 */
@Parcelize
data class GameFaceResponse(
    @SerializedName("code") val code: Int,
    @SerializedName("status") val status: String,
    @SerializedName("message") val message: String?,
    @SerializedName("game_settings") var gameSettings: GameSettings,
    @SerializedName("data") val data: List<Faces>
) : Parcelable
