/*
 * Submits an answer for the face game identified by gameId, sending the token with a "Bearer "
 * prefix; the network work runs on an IO thread and the result Response arrives on the Android
 * main thread.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.request.GameFaceAnswerRequest
import garvetor.gajah.com.ingatangajah.repository.response.GameFaceResultResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class PostFaceAnswerInteractor {

    /**
     * Created on first use and reused for later calls on this instance.
     */
    private val apiManager by lazy {
        ApiRepository.createApiService()
    }

    fun postFaceAnswer(gameId: Int, answer: GameFaceAnswerRequest, token: String):
            Observable<Response<GameFaceResultResponse>> =
            apiManager.postFaceAnswer(gameId, "Bearer $token", answer)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
}
