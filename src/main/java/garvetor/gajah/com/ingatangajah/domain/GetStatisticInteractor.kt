/*
 * Requests game statistics for a token, running the call on the IO scheduler and delivering the
 * result on the Android main thread.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.response.GameStatisticResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class GetStatisticInteractor {
    private val apiManager by lazy {
        ApiRepository.createApiService()
    }

    /**
     * HTTP error statuses arrive as a Response value rather than through onError, so callers must
     * check isSuccessful.
     */
    fun getStatistic(token: String): Observable<Response<GameStatisticResponse>> =
        apiManager.getStatistic(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
