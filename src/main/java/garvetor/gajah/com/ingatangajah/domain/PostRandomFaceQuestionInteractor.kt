/*
 * Sends a random face question request for a game and returns the reply as an Observable whose
 * network call runs on the IO scheduler and whose results arrive on the Android main thread.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.ApiService
import garvetor.gajah.com.ingatangajah.repository.request.RandomRequest
import garvetor.gajah.com.ingatangajah.repository.response.GameFaceResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class PostRandomFaceQuestionInteractor {

    private val apiManager: ApiService by lazy {
        ApiRepository.createApiService()
    }

    fun postRandomFaceQuestion(
        game: Int, token: String,
        request: RandomRequest
    ): Observable<Response<GameFaceResponse>> {
        // The token is passed on exactly as given; no prefix is added here.
        return apiManager.getRandomFaceQuestion(game, token, request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
