/*
 * Callbacks through which the presenter hands the answer request's outcome to the screen.
 */
package garvetor.gajah.com.ingatangajah.view.game.face

import garvetor.gajah.com.ingatangajah.repository.response.GameFaceResultResponse

interface GameFaceView {
    fun error(message: String?)
    fun goToResult(body: GameFaceResultResponse?)
}
