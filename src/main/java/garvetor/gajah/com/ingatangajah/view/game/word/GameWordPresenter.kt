/*
 * Sends the player's word answers together with the stored anonymous token and routes the reply
 * back to the view: a success goes to goToResult and every other outcome goes to error. The
 * subscription is added to the DisposableManager handed in by the fragment, so disposing that
 * manager cancels a request still in flight. The presenter keeps no state between calls apart from
 * its helper objects.
 */
package garvetor.gajah.com.ingatangajah.view.game.word

import android.content.Context

import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.domain.PostWordAnswerInteractor
import garvetor.gajah.com.ingatangajah.repository.request.GameWordAnswerRequest
import garvetor.gajah.com.ingatangajah.repository.response.GameWordResultResponse
import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager

import io.reactivex.observers.DisposableObserver

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

import retrofit2.Response

class GameWordPresenter(
    val view: GameWordView,
    val disposable: DisposableManager,
    context: Context
) : AnkoLogger {

    /**
     * The token is read from this manager on each postAnswer call, not when the presenter is
     * built.
     */
    val preferenceManager: PreferenceManager = PreferenceManager(context)
    val postGameWordAnswerInteractor: PostWordAnswerInteractor =  PostWordAnswerInteractor()


    fun postAnswer(answer: GameWordAnswerRequest, gameId: Int) {

        // subscribeWith returns the observer itself, which is a Disposable, so it can be stored
        // and added to the manager below.
        var subscription = postGameWordAnswerInteractor.postWordAnswer( gameId, answer, preferenceManager.anonymousToken)
            .subscribeWith(object : DisposableObserver<Response<GameWordResultResponse>>() {
                override fun onComplete() {
                }

                override fun onNext(t: Response<GameWordResultResponse>) {
                    // body() is null for a non-2xx reply, so in that case this logs "Resultnull".
                    info("Result" + t.body().toString())
                    // With Response<T>, non-2xx replies arrive here and not in onError. 400, 401,
                    // 204, 404 and any other failure code, 500 included, are reported as errors;
                    // a success goes to goToResult.
                    when(t.code()){
                        401,400 ->{
                            view.error(t.message())
                        }
                        204,404 ->{
                            view.error(t.message())
                        }
                        else ->{
                            // isSuccessful covers codes 200 to 299, so a 200 or 201 reaches
                            // goToResult while a 302 or 500 reaches error.
                            if (t.isSuccessful) view.goToResult(t.body()) else view.error(t.message())
                        }
                    }
                }

                /**
                 * If error has occurred with retro library or the library itself
                 */
                override fun onError(e: Throwable) {
                    // Network and conversion failures arrive here; a null message is replaced with
                    // fixed text by the view's error.
                    view.error(e.message)
                }

            })

        disposable.add(subscription)
    }

}
