/*
 * Wraps the API's avatar upload: the service is created on first use, the request runs on an IO
 * thread and its Response is delivered on the Android main thread.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.request.PostAvatarRequest
import garvetor.gajah.com.ingatangajah.repository.response.PostAvatarResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class PostAvatarInteractor {

    private val apiManager by lazy {
        ApiRepository.createApiService()
    }

    /**
     * The token is forwarded unchanged, and a null avatar throws here before any request is made.
     */
    fun postAvatar(token: String, request: PostAvatarRequest): Observable<Response<PostAvatarResponse>> =
            apiManager.postAvatar(token,
                    request.avatar!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
}
