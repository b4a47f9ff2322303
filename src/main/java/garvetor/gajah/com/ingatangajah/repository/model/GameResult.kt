/*
 * Carries a finished game's question, answer and correctness tallies plus its points.
 */
package garvetor.gajah.com.ingatangajah.repository.model

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class GameResult(
    @SerializedName("total_question") val totalQuestion : Int,
    @SerializedName("total_answers") val totalAnswers : Int,
    @SerializedName("correct") val correct : Int,
    @SerializedName("incorrect") val incorrect : Int,
    @SerializedName("blank") val blank : Int,
    @SerializedName("points") val points : Int
) : Parcelable
