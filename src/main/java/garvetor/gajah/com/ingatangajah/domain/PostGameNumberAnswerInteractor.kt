/*
 * Submits an answer for the number game given by gameId with a "Bearer "-prefixed token, running
 * the call on the IO scheduler and returning the Response on the Android main thread.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.request.GameNumberAnswerRequest
import garvetor.gajah.com.ingatangajah.repository.response.GameNumberResultResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class PostGameNumberAnswerInteractor {
    private val apiManager by lazy {
        ApiRepository.createApiService()
    }

    /**
     * For example, a token of "abc" is sent as "Bearer abc" alongside the answer body.
     */
    fun postGameNumberAnswer(gameId: Int, answer: GameNumberAnswerRequest, token: String):
            Observable<Response<GameNumberResultResponse>> =
            apiManager.postGameNumberAnswer(gameId, "Bearer $token", answer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
}
