/*
 * Runs the two leaderboard requests for a game id, each through an interactor with a bearer header
 * built from the stored anonymous token, and routes the Retrofit responses to LeaderboardView.
 * Each subscription is added to the shared DisposableManager, so the fragment can cancel both in
 * onPause. Only the list request drives showLoading and hideLoading; the personal request's
 * progress is toggled by the fragment itself.
 */
package garvetor.gajah.com.ingatangajah.view.leaderboard

import android.content.Context

import com.google.gson.GsonBuilder

import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.domain.GetLeaderboardInteractor
import garvetor.gajah.com.ingatangajah.domain.GetPersonalLeaderboardInteractor
import garvetor.gajah.com.ingatangajah.repository.response.LeaderboardResponse
import garvetor.gajah.com.ingatangajah.repository.response.PersonalLeaderboardRsponse
import garvetor.gajah.com.ingatangajah.repository.response.ResponseModel
import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager

import io.reactivex.observers.DisposableObserver

import org.jetbrains.anko.AnkoLogger

import retrofit2.Response

class LeaderboardPresenter(
        val view: LeaderboardView,
        val disposableManager: DisposableManager,
        val context: Context?
) : AnkoLogger {

    private val getLeaderboardInteractor: GetLeaderboardInteractor =
            GetLeaderboardInteractor()
    private val getPersonalLeaderboardInteractor: GetPersonalLeaderboardInteractor =
            GetPersonalLeaderboardInteractor()

    /**
     * Built from context!!, so creating the presenter with a null context throws.
     */
    val preferenceManager = PreferenceManager(context!!)


    fun getLeaderboard(gameId:Int?) {


        // hideLoading is called in both onNext and onError, so the list spinner clears on any
        // response or failure.
        view.showLoading()
        getLeaderboardInteractor.getLeaderboard(gameId,"Bearer ${preferenceManager.anonymousToken}")


                .subscribeWith(object : DisposableObserver<Response<LeaderboardResponse>>() {
                    override fun onComplete() {

                    }

                    override fun onNext(t: Response<LeaderboardResponse>) {
                        view.hideLoading()
                        // Retrofit delivers HTTP error statuses to onNext, not onError. Codes not
                        // listed here go to showData, or to error when they are failures too.
                        when (t.code()) {
                            // no content, bad request, unauthorized or no data
                            204, 400, 401, 404 -> {
                                view.error(t.message())
                            }
                            else -> {


                                // A null body or null leaderboards field reaches showData as null.
                                if (t.isSuccessful) view.showData(t.body()?.leaderboards?.toMutableList()) else view.error(t.message())



                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        view.hideLoading()

                        view.error(e.message)
                    }

                }

                ).apply { disposableManager.add(this) }
    }


    /**
     * No loading callbacks here; the fragment shows pbStat before calling and hides it in
     * showDataPersonal.
     */
    fun getPersonalLeaderboard(gameId:Int?){

        getPersonalLeaderboardInteractor.getLeaderboard(gameId,"Bearer ${preferenceManager.anonymousToken}")

                .subscribeWith(object : DisposableObserver<Response<PersonalLeaderboardRsponse>>() {
                    override fun onComplete() {

                    }

                    override fun onNext(t: Response<PersonalLeaderboardRsponse>) {


                        when (t.code()) {
                            // no content, bad request, unauthorized or no data
                            204, 400, 401, 404 -> {
                                // For these codes the message is read from the JSON error body as
                                // a ResponseModel, not from the HTTP status text used in
                                // getLeaderboard.
                                val gson = GsonBuilder().create()

                                // A missing error body passes null to fromJson, which yields null,
                                // so error receives a null message.
                                val model = gson.fromJson(t.errorBody()?.string(), ResponseModel::class.java)
                                view.error(model?.message)
                            }
                            else -> {
                                // The stored user credential is passed alongside the ranking so
                                // the view can show the username and avatar.
                                if (t.isSuccessful) view.showDataPersonal(t.body()?.personalLeaderboard,preferenceManager.userCredential) else view.error(t.message())
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        view.error(e.message)
                    }

                }

                ).apply { disposableManager.add(this) }
    }

}
