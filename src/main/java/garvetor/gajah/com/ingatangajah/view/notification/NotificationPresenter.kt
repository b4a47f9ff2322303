/*
 * Loads the notification list and reports a notification as read through
 * GetNotificationsInteractor, sending a Bearer header built from the stored anonymous token. Each
 * HTTP response is mapped onto the NotificationView callbacks, and every subscription goes to the
 * shared DisposableManager so the owner can dispose of it.
 */
package garvetor.gajah.com.ingatangajah.view.notification

import android.content.Context
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.domain.GetNotificationsInteractor
import garvetor.gajah.com.ingatangajah.repository.response.NotificationResponse
import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager
import io.reactivex.observers.DisposableObserver
import retrofit2.Response

class NotificationPresenter(val view : NotificationView, val disposableManager: DisposableManager,val context: Context?){
	private val getNotificationsInteractor = GetNotificationsInteractor()
	/**
	 * Because of context!!, a null context throws when the presenter is constructed.
	 */
	val preferenceManager = PreferenceManager(context!!)

	fun getNotifications(){
		// The loading state is shown before subscribing, and both onNext and onError call
		// hideLoading before anything else.
		view.showLoading()
		val dispose = getNotificationsInteractor.getNotifications("Bearer ".plus(preferenceManager.anonymousToken ?: "null"))
				.subscribeWith(object : DisposableObserver<Response<NotificationResponse>>(){
					override fun onNext(t: Response<NotificationResponse>) {
						view.hideLoading()
						// These codes and any other failing status, 500 included, are treated as
						// errors; every other code, 200 included, is passed to showData.
						when(t.code()){
							204, 404, 400, 401 -> {
								view.error(t.message())
							}
							else -> {
								// A successful response whose body has no data passes null to
								// showData.
								if (t.isSuccessful) view.showData(t.body()?.data) else view.error(t.message())
							}
						}
					}

					override fun onError(e: Throwable) {
						view.hideLoading()
						view.error(e.message)
					}

					override fun onComplete() {

					}

				})
		disposableManager.add(dispose)
	}

	/**
	 * This sets no loading state, because the view has already marked the row read; the result
	 * goes only to notificationRead or error.
	 */
	fun postReadNotification(notificationId : String){
		val dispose = getNotificationsInteractor.postReadNotification("Bearer ".plus(preferenceManager.anonymousToken ?: "null"),notificationId)
				.subscribeWith(object : DisposableObserver<Response<NotificationResponse>>(){
					override fun onNext(t: Response<NotificationResponse>) {
						when(t.code()){
							204, 404, 400, 401 -> {
								view.error(t.message())
							}
							else -> {
								// There is no isSuccessful check here, so a 500 response also
								// reaches notificationRead, with null data because Retrofit's
								// body() is null for unsuccessful responses.
								view.notificationRead(t.body()?.data)
							}
						}
					}

					override fun onError(e: Throwable) {
						view.error(e.message)
					}

					override fun onComplete() {

					}

				})
		disposableManager.add(dispose)
	}
}
