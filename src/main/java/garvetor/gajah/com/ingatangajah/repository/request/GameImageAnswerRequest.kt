/*
 * Gson payload pairing one GameSettings with two Order lists, questions and answers, so both sides
 * share one element type, under "game_settings", "questions" and "answers".
 */
package garvetor.gajah.com.ingatangajah.repository.request

import com.google.gson.annotations.SerializedName
import garvetor.gajah.com.ingatangajah.repository.response.GameSettings
import garvetor.gajah.com.ingatangajah.repository.response.Order

data class GameImageAnswerRequest(
    @SerializedName("game_settings")
    val gameSettings: GameSettings,
    @SerializedName("questions")
    val questions: List<Order>,
    @SerializedName("answers")
    val answers: List<Order>
)
