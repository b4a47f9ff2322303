/*
 * Callbacks for reporting an error message or passing on the game's result, both of which may be
 * null.
 */
package garvetor.gajah.com.ingatangajah.view.game.word

import garvetor.gajah.com.ingatangajah.repository.response.GameWordResultResponse

interface GameWordView {
    fun error(message: String?)

    fun goToResult(body: GameWordResultResponse?)
}
