/*
 * Runs the splash screen's network steps and reports each outcome to a SplashView. checkVersion
 * runs first, sending the stored anonymous token as a Bearer header. If the server says the token
 * has expired, getForceAnonymousToken clears it, fetches a new one and navigates from there
 * without re-running the check. Otherwise the view decides whether to call getAnonymousToken,
 * which routes to the intro, login or main screen. Every subscription goes into the shared
 * DisposableManager so the activity can cancel it, and any request error ends in
 * view.getVersionError.
 */
package garvetor.gajah.com.ingatangajah.view.splash

import com.google.gson.GsonBuilder

import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.domain.GetAnonymousTokenInteractor
import garvetor.gajah.com.ingatangajah.domain.GetVersionInteractor
import garvetor.gajah.com.ingatangajah.repository.response.ResponseModel
import garvetor.gajah.com.ingatangajah.repository.response.VersionResponse
import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager

import io.reactivex.observers.DisposableObserver

import retrofit2.Response

class SplashPresenter(val view: SplashView, val disposableManager: DisposableManager?, splashScreenActivity: SplashScreenActivity) {
    private val getAnonymousTokenInteractor: GetAnonymousTokenInteractor = GetAnonymousTokenInteractor()
    private val getVersionInteractor: GetVersionInteractor = GetVersionInteractor()
    private val preferenceManager: PreferenceManager = PreferenceManager(splashScreenActivity)

    fun getAnonymousToken() {
        // Logged-in users make no request and go straight to the main screen.
        if (preferenceManager.notLoggedIn()) {
            val dispose = getAnonymousTokenInteractor.getAnonymousToken()
                .subscribeWith(object : DisposableObserver<Response<ResponseModel>>() {
                    override fun onComplete() {}
                    override fun onNext(t: Response<ResponseModel>) {
                        // Login state is checked again when the response arrives; if it no longer
                        // reports not-logged-in, the token is dropped and no navigation happens.
                        if (preferenceManager.notLoggedIn()) {
                            // If the header is missing, an empty string is stored rather than
                            // null.
                            preferenceManager.anonymousToken = t.headers().get("X-Mega-App-Token").orEmpty()
                            // A true intro flag sends the user to login; false shows the intro
                            // screen first.
                            if (preferenceManager.getIntro()){
                                view.goToLogin()
                            } else {
                                view.toIntroActivity()
                            }
                        }
                    }

                    // Failures show the same dialog as a failed version check.
                    override fun onError(e: Throwable) {
                        view.getVersionError()
                    }
                })
            // With a null manager the subscription is not tracked, so onDestroy cannot cancel it.
            disposableManager?.add(dispose)
        } else {
            view.goToMainActivity()
        }
    }
    
    fun getForceAnonymousToken() {
        // Clearing the token first means a failed request leaves no stale token stored. Unlike
        // getAnonymousToken, the request always runs, and the login check happens only in onNext.
        preferenceManager.anonymousToken = ""
        val dispose = getAnonymousTokenInteractor.getAnonymousToken()
            .subscribeWith(object : DisposableObserver<Response<ResponseModel>>() {
                override fun onComplete() {}
                override fun onNext(t: Response<ResponseModel>) {
                    if (preferenceManager.notLoggedIn()) {
                        preferenceManager.anonymousToken = t.headers().get("X-Mega-App-Token").orEmpty()
                        if (preferenceManager.getIntro()){
                            view.goToLogin()
                        } else {
                            view.toIntroActivity()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    view.getVersionError()
                }
            })
        disposableManager?.add(dispose)
    }

    fun checkVersion(){
        // For example, a stored token "abc" gives "Bearer abc", while an empty token gives "Bearer
        // ".
        val token = "Bearer ${preferenceManager.anonymousToken}"
        val dispose = getVersionInteractor.getVersion(token)
            .subscribeWith(object : DisposableObserver<Response<VersionResponse>>(){
                override fun onComplete() {
                }

                override fun onNext(t: Response<VersionResponse>) {
                    // Only these four codes take the error branch. Every other status, including
                    // other error codes, goes to the success branch, where the body may be null.
                    when(t.code()){
                        204,
                        400,
                        401,
                        404 -> {
                            val gson = GsonBuilder().create()
                            // A 204 carries no error body, so Gson parses null to null and
                            // view.error receives null.
                            val errorResponse: ResponseModel? = gson.fromJson(t.errorBody()?.string(), ResponseModel::class.java)
                            // Only this exact message refreshes the token; any other message, or
                            // none, goes to view.error.
                            when(errorResponse?.message){
                                "Token has expired" -> {
                                    getForceAnonymousToken()
                                }
                                else -> view.error(errorResponse?.message)
                            }

                        }
                        else -> {
                            // A missing body or data stores tournament mode 0 and passes a null
                            // version, which the view treats as "1".
                            preferenceManager.setIsTournamentMode(t.body()?.data?.isTournamentMode ?: 0)
                            view.successGetVersion(t.body()?.data?.androidVersion)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    view.getVersionError()
                }

            })
        disposableManager?.add(dispose)
    }
}
