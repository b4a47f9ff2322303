/*
 * Loads the history of one game, capped by limit, through the API service, with the request on the
 * IO scheduler and the response observed on the main thread.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.response.HistoryResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class GetGameHistoryInteractor {
    private val apiManager by lazy{
        ApiRepository.createApiService()
    }

    fun  getGameHistory(game: Int, token: String, limit: Int) : Observable<Response<HistoryResponse>> {
        // The service takes the token first, so the arguments are reordered from this method's
        // game, token, limit order.
        return apiManager.getGameHistory(token, game, limit).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

}
