/*
 * Holds one played game's result, read by Gson from snake_case JSON keys, and can be handed
 * between Android components as a Parcelable.
 */
package garvetor.gajah.com.ingatangajah.repository.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The Parcelize plugin writes and reads every constructor property, so GameSettings must be a type
 * it can put in a parcel, and any added property joins the parcel.
 */
@Parcelize
data class History(
        @SerializedName("id")
        @Expose
        val id: Int,

        @SerializedName("created_by")
        @Expose
        val createdBy: String,

        @SerializedName("game_id")
        @Expose
        val gameId: Int,

        @SerializedName("game_settings")
        @Expose
        val gameSettings: GameSettings,

        @SerializedName("total_question")
        @Expose
        val totalQuestion: Int,

        @SerializedName("correct")
        @Expose
        val correct: Int,

        @SerializedName("incorrect")
        @Expose
        val incorrect: Int,

        @SerializedName("points")
        @Expose
        val points: Int,

        @SerializedName("created_at")
        @Expose
        val createdAt: String,

        @SerializedName("champ_points")
        val champPoints: Int
        ) : Parcelable
