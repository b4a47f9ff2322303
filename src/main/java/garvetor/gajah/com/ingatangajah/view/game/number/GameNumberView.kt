/*
 * Callbacks that GameNumberPresenter uses to deliver either a result body or an error message.
 */
package garvetor.gajah.com.ingatangajah.view.game.number

import garvetor.gajah.com.ingatangajah.repository.response.GameNumberResultResponse

interface GameNumberView {
    fun goToResult(body: GameNumberResultResponse?)
    fun error(message: String?)

}
