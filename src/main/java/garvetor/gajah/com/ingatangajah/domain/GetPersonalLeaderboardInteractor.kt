/*
 * Fetches a personal leaderboard through a lazily built API service, with the request on the IO
 * scheduler and the response delivered on the main thread.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.response.PersonalLeaderboardRsponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class GetPersonalLeaderboardInteractor {
    private val apiManager by lazy {
        ApiRepository.createApiService()
    }

    /**
     * The service takes the token first and the nullable gameId second, the reverse of this
     * method's parameter order.
     */
    fun getLeaderboard(gameId: Int?, token: String): Observable<Response<PersonalLeaderboardRsponse>> =
            apiManager.getPersonalLeaderboard(token, gameId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
}
