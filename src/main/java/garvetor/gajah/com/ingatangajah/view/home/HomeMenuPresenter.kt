/*
 * Loads a player's personal leaderboard for one game and passes the result, or an error message,
 * to a HomeMenuView. getLeaderboard builds an observer and subscribes it to the interactor's
 * stream, sending a bearer token read from preferences. It registers the subscription with the
 * shared DisposableManager so the owner can cancel it. The observer maps each HTTP status to
 * either showDataPersonal or error. The IGetPointInteractor callbacks only write to the log, and
 * tournament mode is read straight from preferences.
 */
package garvetor.gajah.com.ingatangajah.view.home

import android.content.Context

import com.google.gson.GsonBuilder

import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.domain.GetPersonalLeaderboardInteractor
import garvetor.gajah.com.ingatangajah.domain.IGetPointInteractor
import garvetor.gajah.com.ingatangajah.repository.model.Schedule
import garvetor.gajah.com.ingatangajah.repository.response.PersonalLeaderboardRsponse
import garvetor.gajah.com.ingatangajah.repository.response.ResponseModel
import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager

import io.reactivex.observers.DisposableObserver

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

import retrofit2.Response

class HomeMenuPresenter (val view: HomeMenuView, val disposable: DisposableManager, context: Context?) : AnkoLogger, IGetPointInteractor {

    val getPersonalLeaderboardInteractor = GetPersonalLeaderboardInteractor()
    /**
     * Supplies the stored user credential, the anonymous token and the tournament-mode flag, each
     * read when it is used.
     */
    private val preferenceManager: PreferenceManager = PreferenceManager(context!!)

    override fun getUserCredential() {

    }

    /**
     * Schedules arrive here but only go to the log and never reach the view.
     */
    override fun onResponse(schedules: List<Schedule>) {
        info { "nih $schedules" }
    }

    override fun onFailed(error: Throwable?) {
        info { "error nih" }
    }

    /**
     * gameId is passed on unchanged, so a null id goes to the interactor as null.
     */
    fun getLeaderboard(gameId : Int?){
        val personalLeaderboardSubscriber = object : DisposableObserver<Response<PersonalLeaderboardRsponse>>() {
            override fun onComplete() {

            }

            override fun onNext(t: Response<PersonalLeaderboardRsponse>) {
                // For 400, 401, 404 and 204, the error body is parsed as a ResponseModel and its
                // message is shown. For example, a 401 whose body has a "message" field shows that
                // text. If there is no body, Gson returns null and the view gets error(null).
                when (t.code()) {
                    200 -> {
                        view.showDataPersonal(t.body()?.personalLeaderboard, preferenceManager.userCredential)
                    }
                    401 -> {
                        val gson = GsonBuilder().create()
                        val pojo: ResponseModel? = gson.fromJson(t.errorBody()?.string(), ResponseModel::class.java)
                        view.error(pojo?.message)
                    }
                    400 -> {
                        val gson = GsonBuilder().create()
                        val pojo: ResponseModel? = gson.fromJson(t.errorBody()?.string(), ResponseModel::class.java)
                        view.error(pojo?.message)
                    }
                    // Retrofit counts 204 as a success, so errorBody() is null here and the view
                    // receives a null message.
                    204 -> {
                        val gson = GsonBuilder().create()
                        val pojo: ResponseModel? = gson.fromJson(t.errorBody()?.string(), ResponseModel::class.java)
                        view.error(pojo?.message)
                    }
                    404 -> {
                        val gson = GsonBuilder().create()
                        val pojo: ResponseModel? = gson.fromJson(t.errorBody()?.string(), ResponseModel::class.java)
                        view.error(pojo?.message)
                    }
                    else -> {
                        // Every unlisted failing status (for example 500) is an error, with its
                        // HTTP status message.
                        if (t.isSuccessful) view.showDataPersonal(t.body()?.personalLeaderboard, preferenceManager.userCredential) else view.error(t.message())
                    }
                }
            }

            // Transport failures and exceptions thrown in the stream end up here rather than in
            // onNext.
            override fun onError(e: Throwable) {
                view.error(e.message)
            }

        }

        // The token gets a "Bearer " prefix. Adding the subscription to the DisposableManager lets
        // it be disposed together with the owner's other calls.
        disposable.add(getPersonalLeaderboardInteractor.getLeaderboard(gameId, "Bearer ${preferenceManager.anonymousToken}")
                .subscribeWith(personalLeaderboardSubscriber))
    }

    /**
     * Hands the saved tournament-mode flag to the view without any network call.
     */
    fun getTournamentModeStatus(){
        view.showTournamentModeStatus(preferenceManager.isTournamentMode)
    }

}
