/*
 * Loads the profile and uploads an avatar through RxJava interactors, saves results in
 * PreferenceManager and reports back through ProfileView. Each request sends a Bearer header built
 * from the stored anonymousToken. Its subscription goes into the view's DisposableManager. Both
 * observers sort response codes the same way: on success they write the credential first, then
 * call the view.
 */
package garvetor.gajah.com.ingatangajah.view.profile

import android.content.Context

import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.domain.GetProfileInteractor
import garvetor.gajah.com.ingatangajah.domain.PostAvatarInteractor
import garvetor.gajah.com.ingatangajah.repository.request.PostAvatarRequest
import garvetor.gajah.com.ingatangajah.repository.response.Data
import garvetor.gajah.com.ingatangajah.repository.response.PostAvatarResponse
import garvetor.gajah.com.ingatangajah.repository.response.ProfileResponse
import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager

import io.reactivex.observers.DisposableObserver

import retrofit2.Response

class ProfilePresenter(val view: ProfileView, val disposableManager: DisposableManager, context: Context?) {

    /**
     * context is forced non-null here, so the presenter can only be built while the fragment has a
     * context.
     */
    private val preferenceManager = PreferenceManager(context!!)
    private val postAvatarInteractor = PostAvatarInteractor()
    private val getProfileInteractor = GetProfileInteractor()

    fun getCredential() {
        val credentialObserver = object : DisposableObserver<Response<ProfileResponse>>() {
            override fun onComplete() {

            }

            // 204, 404, 400, 401 and every other non-2xx code, server errors included, count as
            // errors. Any other code takes the success branch, where a missing body or profile
            // leaves the fields null.
            override fun onNext(t: Response<ProfileResponse>) {
                view.hideAvatarLoading()
                when (t.code()) {
                    204, 404, 400, 401, !in 200..299 -> {
                        view.error(t.message())
                    }
                    else -> {
                        // isVerified, isSuspend and createdAt are fixed values, not read from the
                        // response.
                        val data = Data(
                                id = t.body()?.profile?.userId,
                                email = t.body()?.profile?.email,
                                isVerified = 1,
                                isSuspend = 1,
                                createdAt = "123456789",
                                profile = t.body()?.profile
                        )
                        preferenceManager.userCredential = data

                        // The view gets the value read back from preferences, not the local data
                        // object.
                        view.showUserCredential(preferenceManager.userCredential!!)
                    }
                }
            }

            override fun onError(e: Throwable) {
                view.hideAvatarLoading()
                view.error(e.message)
            }
        }

        val dispose = getProfileInteractor.getProfile(
                "Bearer ${preferenceManager.anonymousToken}")
                .subscribeWith(credentialObserver)
        // Adding the subscription lets the view's onPause dispose it while the request is still
        // running.
        disposableManager.add(dispose)
    }

    fun signout() {
        // Overwrites the stored credential with blank fields and a null profile instead of
        // removing it; the token is left untouched.
        preferenceManager.userCredential = Data("", "", 0, 0, "", null)
        view.goToSplash()
    }

    fun uploadAvatar(postAvatarRequest: PostAvatarRequest) {
        // Loading is shown before the request; onNext and onError hide it again, onComplete does
        // nothing.
        view.showAvatarLoading()

        val uploadAvatarObserver = object : DisposableObserver<Response<PostAvatarResponse>>() {
            override fun onNext(t: Response<PostAvatarResponse>) {
                view.hideAvatarLoading()
                when (t.code()) {
                    // Same code rule as getCredential: 204 and anything outside 200..299 go to
                    // view.error.
                    204, 404, 400, 401, !in 200..299 -> {
                        view.error(t.message())
                    }
                    else -> {
                        // apply sets the avatar URL on the stored credential's profile and the
                        // assignment saves it; with no stored credential, null is written back.
                        preferenceManager.userCredential = preferenceManager.userCredential?.apply { profile?.avatar = t.body()!!.postAvatar.avatarUrl }

                        view.showAvatar(t.body()!!.postAvatar)
                    }
                }
            }

            override fun onError(e: Throwable) {
                view.hideAvatarLoading()
                view.error(e.message)
            }

            override fun onComplete() {

            }
        }

        val dispose = postAvatarInteractor.postAvatar(
                "Bearer ${preferenceManager.anonymousToken}",
                postAvatarRequest)
                .subscribeWith(uploadAvatarObserver)
        disposableManager.add(dispose)
    }

    fun getTournamentModeStatus() {
        // Reads the stored flag right away and hands it to the view without any request.
        view.showTournamentModeStatus(preferenceManager.isTournamentMode)
    }
}
