/*
 * Sends a profile update with a bearer token; the request runs on the IO scheduler and the
 * Retrofit Response, status included, is delivered on the Android main thread.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.ApiService
import garvetor.gajah.com.ingatangajah.repository.UpdateProfileRequest
import garvetor.gajah.com.ingatangajah.repository.response.ResponseModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class PutProfileInteractor {
    private val apiManager: ApiService by lazy {
        ApiRepository.createApiService()
    }

    fun putProfile(request: UpdateProfileRequest, token: String): Observable<Response<ResponseModel>> {
        // The token goes first and gains the Bearer prefix; the request body follows it.
        return apiManager.putProfile("Bearer " + token, request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
