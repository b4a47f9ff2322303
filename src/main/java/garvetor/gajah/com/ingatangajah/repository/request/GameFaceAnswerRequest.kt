/*
 * Gson payload that pairs one GameSettings with a list of Faces as questions and a list of Answer
 * items as answers, under the keys "game_settings", "questions" and "answers".
 */
package garvetor.gajah.com.ingatangajah.repository.request

import com.google.gson.annotations.SerializedName
import garvetor.gajah.com.ingatangajah.repository.model.Answer
import garvetor.gajah.com.ingatangajah.repository.model.Faces
import garvetor.gajah.com.ingatangajah.repository.response.GameSettings

data class GameFaceAnswerRequest(
    @SerializedName("game_settings")
    val gameSettings: GameSettings,
    @SerializedName("questions")
    val questions: List<Faces>,
    @SerializedName("answers")
    val answers: List<Answer>
)
