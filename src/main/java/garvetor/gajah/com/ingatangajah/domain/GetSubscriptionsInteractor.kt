/*
 * Fetches the subscriptions for a token through a lazily created API service, moving the work to
 * the IO scheduler and the results to the main thread.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.SubscriptionResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class GetSubscriptionsInteractor {
    /**
     * Created on first access and kept for the lifetime of this instance.
     */
    private val apiManager by lazy {
        ApiRepository.createApiService()
    }

    fun getSubscriptions(token: String): Observable<Response<SubscriptionResponse>> =
        apiManager.getSubscriptions(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
