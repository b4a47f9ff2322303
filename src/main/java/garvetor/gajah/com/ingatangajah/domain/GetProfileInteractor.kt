/*
 * Loads the user profile for a token as a cold observable: nothing is sent until subscription,
 * then the call runs on the IO scheduler and the response arrives on the main thread.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.response.ProfileResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class GetProfileInteractor {
    private val apiManager by lazy {
        ApiRepository.createApiService()
    }

    fun getProfile(token: String): Observable<Response<ProfileResponse>> =
        apiManager.getProfile(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
