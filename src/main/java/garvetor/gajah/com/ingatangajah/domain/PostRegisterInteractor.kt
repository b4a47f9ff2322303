/*
 * Submits a registration request with a bearer token, running the call off the main thread and
 * handing the Retrofit Response back on the Android main thread.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.ApiService
import garvetor.gajah.com.ingatangajah.repository.request.RegisterRequest
import garvetor.gajah.com.ingatangajah.repository.response.ResponseModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class PostRegisterInteractor {

    private val apiManager: ApiService by lazy {
        ApiRepository.createApiService()
    }

    fun postRegister(request: RegisterRequest, token: String): Observable<Response<ResponseModel>> {
        // The Bearer prefix is added here, so callers pass the bare token.
        return apiManager.register(request, "Bearer " + token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
