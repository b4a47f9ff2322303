/*
 * Gson payload of one GameSettings and two Word lists for questions and answers, where each Word
 * serializes through its own "id" and "name" keys.
 */
package garvetor.gajah.com.ingatangajah.repository.request

import com.google.gson.annotations.SerializedName
import garvetor.gajah.com.ingatangajah.repository.model.Word
import garvetor.gajah.com.ingatangajah.repository.response.GameSettings

data class GameWordAnswerRequest(
    @SerializedName("game_settings")
    val gameSettings: GameSettings,
    @SerializedName("questions")
    val questions: List<Word>,
    @SerializedName("answers")
    val answers: List<Word>
)
