/*
 * Sends a player's number-game answer to the server and reports the outcome to a GameNumberView.
 * postAnswer builds the call through PostGameNumberAnswerInteractor with the anonymous token from
 * PreferenceManager, then subscribes a DisposableObserver to it. The subscription is handed to the
 * DisposableManager that the caller supplied. Each HTTP reply reaches onNext and is routed by
 * status code to goToResult or error, while a failure in the stream itself reaches error through
 * onError.
 */
package garvetor.gajah.com.ingatangajah.view.game.number

import android.content.Context
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.domain.PostGameNumberAnswerInteractor
import garvetor.gajah.com.ingatangajah.repository.request.GameNumberAnswerRequest
import garvetor.gajah.com.ingatangajah.repository.response.GameNumberResultResponse
import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager
import io.reactivex.observers.DisposableObserver
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import retrofit2.Response

class GameNumberPresenter(val view: GameNumberView, val disposableManager: DisposableManager,
                          context: Context) : AnkoLogger {

    /**
     * Built from the constructor's context. anonymousToken is read from it on each postAnswer
     * call, not once at construction.
     */
    val preferenceManager = PreferenceManager(context)
    val postGameNumberAnswerInteractor = PostGameNumberAnswerInteractor()

    fun postAnswer(gameId: Int, answer: GameNumberAnswerRequest) {
        info("Result ${answer}")
        // subscribeWith returns the observer itself, which is a Disposable, so that same object is
        // what disposableManager receives.
        disposableManager.add(postGameNumberAnswerInteractor
                .postGameNumberAnswer(gameId, answer, preferenceManager.anonymousToken)
                .subscribeWith(object : DisposableObserver<Response<GameNumberResultResponse>>() {
                    override fun onComplete() {

                    }

                    // The stream emits the whole Retrofit Response, so replies with non-2xx
                    // statuses arrive here instead of in onError.
                    override fun onNext(t: Response<GameNumberResultResponse>) {
                        info("Result${t.body()}")
                        // These four statuses and any other failure, such as 500, go to error. A
                        // success goes to goToResult with body().
                        when (t.code()) {

                            400 -> {
                                view.error(t.message())
                            }
                            401 -> {
                                view.error(t.message())
                            }

                            // Retrofit counts 204 as successful, so without this branch an empty
                            // No Content reply would reach goToResult with a null body.
                            204 -> {
                                view.error(t.message())
                            }
                            404 -> {
                                view.error(t.message())
                            }
                            else -> {
                                // For example, a 201 passes isSuccessful and its body() goes to
                                // goToResult.
                                if (t.isSuccessful) view.goToResult(t.body()) else view.error(t.message())
                            }
                        }

                    }

                    // This covers failures with no HTTP reply, such as network errors. e.message
                    // may be null, which error accepts.
                    override fun onError(e: Throwable) {
                        view.error(e.message)
                    }

                }))
    }


}
