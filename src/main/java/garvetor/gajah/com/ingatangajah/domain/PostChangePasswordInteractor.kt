/*
 * Wraps the API's change-password call by adding the "Bearer " prefix to the token, running the
 * request on an IO thread and delivering the Response on the Android main thread.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.ChangePasswordRequest
import garvetor.gajah.com.ingatangajah.repository.response.ResponseModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class PostChangePasswordInteractor {

    /**
     * Built once per interactor, on the first postChangePassword call, then reused.
     */
    private val apiManager by lazy {
        ApiRepository.createApiService()
    }

    fun postChangePassword(request: ChangePasswordRequest, token: String): Observable<Response<ResponseModel>> =
            apiManager.postChangePassword("Bearer $token", request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

}
