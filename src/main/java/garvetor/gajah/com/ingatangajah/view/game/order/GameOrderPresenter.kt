/*
 * Sends a finished game's answers to the server and passes the outcome to the view. postAnswer
 * calls the interactor with the anonymous token from PreferenceManager and subscribes to the call.
 * It stores the subscription in the DisposableManager it shares with the fragment, so the
 * fragment's onDestroy disposes it. A response with a success status goes to view.goToResult; any
 * other status or failure goes to view.error.
 */
package garvetor.gajah.com.ingatangajah.view.game.order

import android.content.Context
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.domain.PostGameImageAnswerInteractor
import garvetor.gajah.com.ingatangajah.repository.request.GameImageAnswerRequest
import garvetor.gajah.com.ingatangajah.repository.response.GameImageResultResponse
import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager
import io.reactivex.observers.DisposableObserver
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import retrofit2.Response

class GameOrderPresenter(val view: GameOrderView, val disposable: DisposableManager, context: Context) : AnkoLogger {
    val preferenceManager = PreferenceManager(context)
    val postGameImageAnswerInteractor = PostGameImageAnswerInteractor()
    fun postAnswer(answer: GameImageAnswerRequest, gameId: Int) {
        // Each call adds a new subscription, so a retried send runs alongside any earlier one that
        // is still pending.
        disposable.add(postGameImageAnswerInteractor.postGameImageAnswer(gameId, answer, preferenceManager.anonymousToken)
                .subscribeWith(object : DisposableObserver<Response<GameImageResultResponse>>() {
                    override fun onNext(t: Response<GameImageResultResponse>) {
                        info("Result" + t.body())
                        // 200 and 201 open the result screen with the body. 204, 400, 401, 404
                        // and any status not listed here report the HTTP status message instead.
                        when (t.code()) {
                            200 -> {
                                view.goToResult(t.body())
                            }
                            400 -> {
                                view.error(t.message())
                            }
                            201 -> {
                                view.goToResult(t.body())
                            }
                            204 -> {
                                view.error(t.message())
                            }
                            401 -> {
                                view.error(t.message())
                            }
                            404 -> {
                                view.error(t.message())
                            }
                            else -> {
                                view.error(t.message())
                            }
                        }
                    }

                    // A failure without an HTTP response reports the exception's message; when
                    // that message is null the fragment falls back to its own text.
                    override fun onError(e: Throwable) {
                        view.error(e.message)
                    }

                    // No work here, because onNext has already sent the outcome to the view.
                    override fun onComplete() {

                    }

                }))
    }
}
