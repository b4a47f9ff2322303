/*
 * Fetches the subscription list through GetSubscriptionsInteractor, sending the stored anonymous
 * token as a Bearer header, and routes the outcome to the SubscriptionView. HTTP 200 and any
 * unlisted code pass the body's data, which may be null, to showSubscriptionList. Codes 204, 400,
 * 401 and 404 pass the response message to error, and stream failures pass the throwable's
 * message. Every call registers its subscription with the shared DisposableManager so the owner
 * can cancel it.
 */
package garvetor.gajah.com.ingatangajah.view.subcription

import android.content.Context

import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.domain.GetSubscriptionsInteractor
import garvetor.gajah.com.ingatangajah.repository.SubscriptionResponse
import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager

import io.reactivex.observers.DisposableObserver

import retrofit2.Response

class SubscriptionPresenter(val view: SubscriptionView, val disposableManager: DisposableManager, activity: Context) {
    private val preferenceManager = PreferenceManager(activity)

    private val getSubscriptionList = GetSubscriptionsInteractor()

    fun getSubscriptionList() {

        val dispose = getSubscriptionList.getSubscriptions("Bearer ${preferenceManager.anonymousToken}").subscribeWith(object : DisposableObserver<Response<SubscriptionResponse>>() {
            override fun onNext(response: Response<SubscriptionResponse>) {
                when (response.code()) {
                    // A 200 with no body passes null here, and the view treats that as an empty
                    // list.
                    200 -> view.showSubscriptionList(response.body()?.data)// SHOW LIST
                    204 -> view.error(response.message()) // NO CONTENT
                    404 -> view.error(response.message()) // NOT FOUND
                    400 -> view.error(response.message()) // BAD REQUEST
                    401 -> view.error(response.message()) // UNAUTHORIZED
                    else -> view.showSubscriptionList(response.body()?.data)

                }
            }

            override fun onError(throwable: Throwable) {
                view.error(throwable.message)
            }

            // Nothing to do here because onNext has already updated the view.
            override fun onComplete() {

            }

        })

        // Without this, disposing the manager in the activity would not cancel this request.
        disposableManager.add(dispose)
    }

}
