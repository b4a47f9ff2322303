/*
 * Callbacks that report an error message or pass on a game result; either argument may be null.
 */
package garvetor.gajah.com.ingatangajah.view.game.order

import garvetor.gajah.com.ingatangajah.repository.response.GameImageResultResponse

interface GameOrderView {
    fun error(message: String?)
    fun goToResult(body: GameImageResultResponse?)
}
