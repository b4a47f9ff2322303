/*
 * Posts a player's answer for the word game identified by gameId and returns the result as an
 * Observable that subscribes on the IO scheduler and emits on the Android main thread.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.ApiService
import garvetor.gajah.com.ingatangajah.repository.request.GameWordAnswerRequest
import garvetor.gajah.com.ingatangajah.repository.response.GameWordResultResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class PostWordAnswerInteractor {
    private val apiManager: ApiService by lazy {
        ApiRepository.createApiService()
    }

    fun postWordAnswer(gameId: Int, answer: GameWordAnswerRequest, token: String)
            : Observable<Response<GameWordResultResponse>> {
        // Arguments are reordered for the service: the id, then the prefixed token, then the
        // answer body.
        return apiManager.postGameWordAnswer(gameId, "Bearer " + token, answer)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
