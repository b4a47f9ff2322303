/*
 * Holds a game result reply whose data is a list of AnswerResultImage, read by Gson from the
 * SerializedName keys and made Parcelable.
 */
package garvetor.gajah.com.ingatangajah.repository.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import garvetor.gajah.com.ingatangajah.repository.model.AnswerResultImage
import garvetor.gajah.com.ingatangajah.repository.model.GameResult
import kotlinx.android.parcel.Parcelize

/**
 * Not a data class, so no equals, hashCode or copy are generated.
 */
@Parcelize
class GameImageResultResponse(
  @SerializedName("code")
  val code: Int,
  @SerializedName("status")
  val status: String,
  @SerializedName("game_settings")
  var gameSettings: GameSettings,
  @SerializedName("game_results")
  var gameResults: GameResult,
  @SerializedName("data")
  val data: List<AnswerResultImage>
): Parcelable
