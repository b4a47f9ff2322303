/*
 * Asks the API service for version data using a token; the call runs on the IO scheduler and the
 * Retrofit response is delivered on the Android main thread.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.response.VersionResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class GetVersionInteractor {
    private val apiManager by lazy {
        ApiRepository.createApiService()
    }

    fun getVersion(token: String): Observable<Response<VersionResponse>> =
        apiManager.getVersion(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
