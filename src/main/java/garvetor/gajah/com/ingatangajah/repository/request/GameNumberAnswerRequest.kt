/*
 * Gson payload of one GameSettings plus two integer lists, questions and answers, written under
 * "game_settings", "questions" and "answers".
 */
package garvetor.gajah.com.ingatangajah.repository.request

import com.google.gson.annotations.SerializedName
import garvetor.gajah.com.ingatangajah.repository.response.GameSettings

data class GameNumberAnswerRequest(
    @SerializedName("game_settings")
    val gameSettings: GameSettings,
    @SerializedName("questions")
    val questions: List<Int>,
    @SerializedName("answers")
    val answers: List<Int>
)
