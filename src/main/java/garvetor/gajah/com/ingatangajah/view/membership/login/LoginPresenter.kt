/*
 * Runs the login request for LoginActivity and turns its result into calls on LoginView. postLogin
 * shows loading, sends the credentials along with the stored anonymous token, and registers the
 * subscription with the shared DisposableManager. Both onNext and onError hide loading first. A
 * successful login saves the login token header and the user data to PreferenceManager before
 * navigating.
 */
package garvetor.gajah.com.ingatangajah.view.membership.login

import android.content.Context

import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.domain.PostLoginInteractor
import garvetor.gajah.com.ingatangajah.repository.request.LoginRequest
import garvetor.gajah.com.ingatangajah.repository.response.LoginResponse
import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager

import io.reactivex.observers.DisposableObserver

import org.jetbrains.anko.AnkoLogger

import retrofit2.Response

class LoginPresenter(val view: LoginView, val disposableManager: DisposableManager, context: Context) : AnkoLogger {

    private val preferenceManager = PreferenceManager(context)

    private val loginInteractor = PostLoginInteractor()

    fun postLogin(email: String, password: String) {
        view.showLoading()
        val request = LoginRequest(email, password)

        val disposable = loginInteractor.postLogin(
            request, preferenceManager.anonymousToken
        ).subscribeWith(object : DisposableObserver<Response<LoginResponse>>() {

            override fun onNext(t: Response<LoginResponse>) {

                view.hideLoading()
                val responseCode = t.body()?.responseCode

                // These codes are read from the response body, not the HTTP status. A missing body
                // gives null, falls to the else branch and, since it has no data, ends in
                // showLoginError.
                if (responseCode == 400 || responseCode == 401 || responseCode == 404 || responseCode == 204) {

                    view.error(t.body()?.message)

                } else {

                    if (t.body()?.data != null) {
                        // If the header is missing, an empty string overwrites the stored token.
                        preferenceManager.anonymousToken = t.headers().get("X-Mega-Login-Token") ?: ""
                        preferenceManager.userCredential = t.body()?.data!!
                        view.goToMainActivity()
                    }else{
                        view.showLoginError()
                    }
                }
            }

            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
                view.hideLoading()
                // Passing null makes the view show its fallback message.
                view.error(null)
            }

        })
        // Registering the subscription lets LoginActivity.onDestroy dispose a request that is
        // still running.
        disposableManager.add(disposable)
    }
}
