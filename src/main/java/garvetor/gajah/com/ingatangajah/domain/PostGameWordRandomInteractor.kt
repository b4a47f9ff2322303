/*
 * Asks the API for a random word question for the given game number, forwarding the token
 * unchanged with the request body; the call runs on an IO thread and the Response is observed on
 * the Android main thread.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.request.WordRandomRequest
import garvetor.gajah.com.ingatangajah.repository.response.GameWordResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class PostGameWordRandomInteractor {

    private val apiManager by lazy {
        ApiRepository.createApiService()
    }

    fun postRandomWordQuestion(game: Int, token: String, request: WordRandomRequest): Observable<Response<GameWordResponse>> =
            apiManager.getGameWordRandomQuestion(game, token, request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

}
