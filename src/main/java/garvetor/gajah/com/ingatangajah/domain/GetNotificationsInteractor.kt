/*
 * Wraps the API service's notification calls so callers get observables that do their network work
 * on the IO scheduler and deliver results on the Android main thread.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.response.NotificationResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class GetNotificationsInteractor {
    /**
     * The service is built on first use, then reused by both methods of this instance.
     */
    private val apiManager by lazy {
        ApiRepository.createApiService()
    }

    fun getNotifications(token: String): Observable<Response<NotificationResponse>> =
        apiManager.getNotifications(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun postReadNotification(token: String, notificationId: String): Observable<Response<NotificationResponse>> =
        apiManager.postReadNotification(token, notificationId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
