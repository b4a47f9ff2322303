/*
 * Sends a finished face game's answers to the server and routes the HTTP outcome back to the view.
 * postAnswer passes the game id, the request and the anonymous token from preferences to the
 * interactor, then subscribes. It adds the subscription to the DisposableManager it shares with
 * the fragment. A successful response body goes to goToResult, while a failure status or a thrown
 * error goes to error.
 */
package garvetor.gajah.com.ingatangajah.view.game.face

import android.content.Context
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.domain.PostFaceAnswerInteractor
import garvetor.gajah.com.ingatangajah.repository.request.GameFaceAnswerRequest
import garvetor.gajah.com.ingatangajah.repository.response.GameFaceResultResponse
import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager
import io.reactivex.observers.DisposableObserver
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import retrofit2.Response
import java.net.HttpURLConnection

class GameFacePresenter(val view: GameFaceView, val disposableManager: DisposableManager, context: Context) : AnkoLogger {

    val preferenceManager = PreferenceManager(context)
    val postAnswerFaceAnswerInteractor = PostFaceAnswerInteractor()

    fun postAnswer(answer: GameFaceAnswerRequest, gameId: Int) {
        // The token is read from preferences on each call, not stored when the presenter is built.
        val disposable = postAnswerFaceAnswerInteractor.postFaceAnswer(gameId, answer, preferenceManager.anonymousToken)
                .subscribeWith(object : DisposableObserver<Response<GameFaceResultResponse>>() {
                    override fun onComplete() {
                    }

                    // A 204 counts as successful in Retrofit but is caught by the first branch, so
                    // an empty success never reaches goToResult; a 200 with a body does.
                    override fun onNext(t: Response<GameFaceResultResponse>) {
                        info("Result${t.body()}")
                        // These four codes and any other failure status, such as 500, go to
                        // error. A success goes to goToResult.
                        when (t.code()) {
                            HttpURLConnection.HTTP_NO_CONTENT, HttpURLConnection.HTTP_NOT_FOUND,
                            HttpURLConnection.HTTP_BAD_REQUEST, HttpURLConnection.HTTP_UNAUTHORIZED -> {
                                view.error(t.message())
                            }
                            else -> {
                                if (t.isSuccessful) view.goToResult(t.body()) else view.error(t.message())
                            }
                        }
                    }

                    // Covers failures with no HTTP response, such as network errors; e.message may
                    // be null.
                    override fun onError(e: Throwable) {
                        view.error(e.message)
                    }

                })
        // Added so the fragment's onDestroy can cancel the request.
        disposableManager.add(disposable)
    }


}
