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

/**
 * Sends the finished game's answers and routes the server reply to the view.
 */
class GameFacePresenter(val view: GameFaceView, val disposableManager: DisposableManager, context: Context) : AnkoLogger {

    val preferenceManager = PreferenceManager(context)
    val postAnswerFaceAnswerInteractor = PostFaceAnswerInteractor()

    fun postAnswer(answer: GameFaceAnswerRequest, gameId: Int) {
        // Posted with the anonymous token stored in preferences.
        val disposable = postAnswerFaceAnswerInteractor.postFaceAnswer(gameId, answer, preferenceManager.anonymousToken)
                .subscribeWith(object : DisposableObserver<Response<GameFaceResultResponse>>() {
                    override fun onComplete() {
                    }

                    override fun onNext(t: Response<GameFaceResultResponse>) {
                        info("Result${t.body()}")
                        // Only these four codes count as failure. Every other status, including
                        // other errors, goes to goToResult with a body that may be null.
                        when (t.code()) {
                            HttpURLConnection.HTTP_NO_CONTENT, HttpURLConnection.HTTP_NOT_FOUND,
                            HttpURLConnection.HTTP_BAD_REQUEST, HttpURLConnection.HTTP_UNAUTHORIZED -> {
                                view.error(t.message())
                            }
                            else -> {
                                view.goToResult(t.body())
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        view.error(e.message)
                    }

                })
        // Added so the fragment's onPause can cancel the request.
        disposableManager.add(disposable)
    }


}
