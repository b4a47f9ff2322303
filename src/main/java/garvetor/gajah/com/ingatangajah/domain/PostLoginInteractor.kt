/*
 * Logs in by sending the login request with a "Bearer "-prefixed token, running the call on an IO
 * thread and handing the Response to subscribers on the Android main thread.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.request.LoginRequest
import garvetor.gajah.com.ingatangajah.repository.response.LoginResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class PostLoginInteractor {

    /**
     * Built lazily, so no service exists until postLogin is first called.
     */
    private val apiManager by lazy {
        ApiRepository.createApiService()
    }

    fun postLogin(loginRequest: LoginRequest, token: String): Observable<Response<LoginResponse>> {
        return apiManager.login(loginRequest, "Bearer $token")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
