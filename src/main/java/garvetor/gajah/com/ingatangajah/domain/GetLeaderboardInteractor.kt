/*
 * Fetches the leaderboard for an optional game through the API service, sending the request on the
 * IO scheduler and delivering the response on the main thread.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.response.LeaderboardResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class GetLeaderboardInteractor {

    private val apiManager by lazy {
        ApiRepository.createApiService()
    }

    fun getLeaderboard(gameId: Int?, token: String): Observable<Response<LeaderboardResponse>> =
            apiManager.getLeaderboard(token, gameId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
