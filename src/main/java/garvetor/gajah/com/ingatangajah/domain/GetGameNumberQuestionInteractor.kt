/*
 * Requests a number-game question set from the API service, forwarding the game id, token,
 * columns, rows, memorize time and recall unchanged.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.response.GameNumberResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class GetGameNumberQuestionInteractor{

    /**
     * Not created until the first call, then shared by later calls on this instance.
     */
    private val apiManager by lazy {
        ApiRepository.createApiService()
    }

    /**
     * The network call runs on the IO scheduler, and results are observed on the Android main
     * thread, so UI code can consume them.
     */
    fun getGameNumberQuestion(game: Int, token: String, columns: String, rows: String, memorizeTime: String, recall: String) : Observable<Response<GameNumberResponse>> =
            apiManager.getGameNumberQuestion(game, token, columns, rows, memorizeTime, recall).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
