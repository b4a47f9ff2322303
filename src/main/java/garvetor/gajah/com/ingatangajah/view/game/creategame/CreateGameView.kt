/*
 * The presenter drives the create-game screen through this callback contract: history loading and
 * results, the personal best, failures with an optional message, and one navigation call per game
 * type. Each navigation call carries the fetched question sets together with the memorize and
 * recall settings as strings and the concentration flag.
 */
package garvetor.gajah.com.ingatangajah.view.game.creategame

import garvetor.gajah.com.ingatangajah.repository.model.History
import garvetor.gajah.com.ingatangajah.repository.response.Data
import garvetor.gajah.com.ingatangajah.repository.response.GameFaceResponse
import garvetor.gajah.com.ingatangajah.repository.response.GameImageResponse
import garvetor.gajah.com.ingatangajah.repository.response.GameNumberResponse
import garvetor.gajah.com.ingatangajah.repository.response.GameWordResponse
import garvetor.gajah.com.ingatangajah.repository.response.Meta
import garvetor.gajah.com.ingatangajah.repository.response.PersonalLeaderboard

import retrofit2.Response

interface CreateGameView {
    fun showHistoryList(histories: List<History>?, meta: Meta?)
    fun showLoadingHistory()
    fun hideLoadingHistory()
    fun showDataPersonal(personalLeaderboard: PersonalLeaderboard?, userCredential: Data?)
    fun goToGameWord(body: GameWordResponse, wordRandom: GameWordResponse, memorize: String, recall: String, concentration: Boolean)
    fun goToGameImage(question: GameImageResponse?, randomQuestion: GameImageResponse, memorize: String, recall: String,concentration: Boolean)
    fun goToGame(question: GameFaceResponse?, randomQuestion: GameFaceResponse?, memorize: String, recall: String, concentration: Boolean)
    /**
     * The number variant also carries the highlight setting and the full Retrofit Response next to
     * its body; the shown activity uses only the body.
     */
    fun goToGameNumber(response: Response<GameNumberResponse>, body: GameNumberResponse?, memorize: String, recall: String, highlight: String, concentration: Boolean)
    fun error(message: String?)
}
