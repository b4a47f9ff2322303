/*
 * Carries a word game's settings and word list parsed from JSON, and is parcelable so the whole
 * reply can be passed in a Bundle.
 */
package garvetor.gajah.com.ingatangajah.repository.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import garvetor.gajah.com.ingatangajah.repository.model.Word
import kotlinx.android.parcel.Parcelize

/**
 * Message is nullable since the reply may omit it, and gameSettings may be reassigned after
 * parsing.
 */
@Parcelize
data class GameWordResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("status")
    val status: String,
    @SerializedName("message")
    val message: String?,
    @SerializedName("game_settings")
    var gameSettings: GameSettings,
    @SerializedName("data")
    val data: List<Word>
) : Parcelable {

}
