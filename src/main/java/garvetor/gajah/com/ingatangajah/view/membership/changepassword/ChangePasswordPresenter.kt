/*
 * Sends a change-password request built from the old and new passwords, along with the stored
 * anonymous token, through PostChangePasswordInteractor. The response code decides which
 * ChangePasswordView callback runs. The subscription is added to the shared DisposableManager so
 * the activity can dispose of it.
 */
package garvetor.gajah.com.ingatangajah.view.membership.changepassword

import android.content.Context

import com.google.gson.GsonBuilder

import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.domain.PostChangePasswordInteractor
import garvetor.gajah.com.ingatangajah.repository.ChangePasswordRequest
import garvetor.gajah.com.ingatangajah.repository.response.ResponseModel
import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager

import io.reactivex.observers.DisposableObserver

import org.jetbrains.anko.AnkoLogger

import retrofit2.Response

class ChangePasswordPresenter (val view: ChangePasswordView, val disposableManager: DisposableManager, context: Context) : AnkoLogger {

    private val preferenceManager = PreferenceManager(context)

    private val postChangePasswordInteractor: PostChangePasswordInteractor = PostChangePasswordInteractor()

    fun changePassword(oldPassword: String, newPassword: String) {
        val changePasswordRequest = ChangePasswordRequest(oldPassword, newPassword)
        val changePasswordSubscription = postChangePasswordInteractor.postChangePassword(changePasswordRequest, preferenceManager.anonymousToken).subscribeWith(object : DisposableObserver<Response<ResponseModel>>() {
            override fun onNext(t: Response<ResponseModel>) {
                // These four codes and every non-2xx code, 500 included, are reported as errors.
                // Any other code is handled as success.
                when (t.code()) {
                    // these codes carry an error message in the body
                    204, 404, 400, 401 -> {
                        // The error body is parsed as a ResponseModel. For 204, a 2xx code,
                        // Retrofit gives no error body, so Gson returns null for the null input,
                        // and error(null) makes the view show its default text.
                        val responseErrorChangePassword = GsonBuilder().create().fromJson(t.errorBody()?.string(), ResponseModel::class.java)
                        view.error(responseErrorChangePassword?.message)
                    }

                    // A 204 matches the first branch before this range test is reached. For a 500,
                    // the HTTP status message is shown.
                    !in 200..299 -> view.error(t.message())

                    else -> {
                        view.handleChangePasswordSuccess()
                    }
                }
            }

            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
                // A failure with no response, such as a network error, passes null so the view
                // shows its default text.
                view.error(null)
            }
        })
        disposableManager.add(changePasswordSubscription)
    }
}
