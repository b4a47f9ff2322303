/*
 * Requests a random image question for a game through the API service, running the call on the IO
 * scheduler and delivering the Retrofit Response on the Android main thread.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.ApiService
import garvetor.gajah.com.ingatangajah.repository.request.ImageRandomRequest
import garvetor.gajah.com.ingatangajah.repository.response.GameImageResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class PostRandomImageQuestionInteractor {

    /**
     * Built on first use and then kept for the life of this interactor.
     */
    private val apiManager: ApiService by lazy {
        ApiRepository.createApiService()
    }

    fun postRandomImageQuestion(game: Int, token: String, request: ImageRandomRequest)
            : Observable<Response<GameImageResponse>> {
        return apiManager
            .getGameImageRandomQuestion(game, token, request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
