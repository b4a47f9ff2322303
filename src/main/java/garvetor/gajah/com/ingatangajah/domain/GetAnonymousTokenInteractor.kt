/*
 * Fetches an anonymous token from the API service, running the request on the IO scheduler and
 * delivering the wrapped response to subscribers on the Android main thread.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.response.ResponseModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class GetAnonymousTokenInteractor {
    /**
     * Built on first use rather than at construction, then reused for later calls on this
     * instance.
     */
    private val apiManager by lazy {
        ApiRepository.createApiService()
    }

    fun getAnonymousToken(): Observable<Response<ResponseModel>> =
        apiManager.getAnonymousToken("YOUR_API_KEY").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

}
