/*
 * Requests an image-game question set from the API service, forwarding the game id, token, grid
 * size, memorize time and recall settings unchanged and in the same order.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.response.GameImageResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class GetGameImageQuestionInteractor{

    /**
     * Created lazily on the first request and kept for this interactor's lifetime.
     */
    private val apiManager by lazy {
        ApiRepository.createApiService()
    }

    /**
     * The request runs on the IO scheduler, and the Response wrapper arrives on the main thread,
     * carrying both the HTTP status and the body.
     */
    fun getGameImageQuestion(game: Int, token: String, columns: String, rows: String, memorizeTime: String, recall: String) : Observable<Response<GameImageResponse>> =
            apiManager.getGameImageQuestion(game, token, columns, rows, memorizeTime, recall).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
