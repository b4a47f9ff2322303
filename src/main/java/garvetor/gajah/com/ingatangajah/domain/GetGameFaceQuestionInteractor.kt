/*
 * Requests a face-game question set with the given grid columns and rows, memorize time and recall
 * settings, passing every argument to the API service unchanged and in the same order.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.response.GameFaceResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class GetGameFaceQuestionInteractor{

    private val apiManager by lazy {
        ApiRepository.createApiService()
    }

    /**
     * The network call runs on the IO scheduler, and results arrive on the main thread, so
     * subscribers can update views directly.
     */
    fun getFaceGameQuestion(game: Int, token: String, columns: String, rows: String, memorizeTime: String, recall: String) : Observable<Response<GameFaceResponse>> =
            apiManager.getGameFaceQuestion(game, token, columns, rows, memorizeTime, recall).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
