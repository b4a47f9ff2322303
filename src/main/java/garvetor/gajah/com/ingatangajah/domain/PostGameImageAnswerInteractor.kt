/*
 * Submits an answer for the image game given by gameId with a "Bearer "-prefixed token, running
 * the call on the IO scheduler and returning the Response on the Android main thread.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.request.GameImageAnswerRequest
import garvetor.gajah.com.ingatangajah.repository.response.GameImageResultResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class PostGameImageAnswerInteractor {
    private val apiManager by lazy {
        ApiRepository.createApiService()
    }

    /**
     * subscribeOn moves the request onto an IO thread, and observeOn makes subscribers receive the
     * result on the main thread.
     */
    fun postGameImageAnswer(gameId: Int, answer: GameImageAnswerRequest, token: String):
            Observable<Response<GameImageResultResponse>> =
            apiManager.postGameImageAnswer(gameId, "Bearer $token", answer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
}
