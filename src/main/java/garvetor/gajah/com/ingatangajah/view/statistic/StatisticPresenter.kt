package garvetor.gajah.com.ingatangajah.view.statistic

import android.content.Context
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.domain.GetStatisticInteractor
import garvetor.gajah.com.ingatangajah.repository.response.GameStatisticResponse
import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager
import io.reactivex.observers.DisposableObserver
import org.jetbrains.anko.AnkoLogger
import retrofit2.Response

class StatisticPresenter(
        val view: StatisticView,
        val disposableManager: DisposableManager,
        activity: Context) : AnkoLogger {
    private val preferenceManager: PreferenceManager = PreferenceManager(activity)
    private val getStatisticInteractor = GetStatisticInteractor()

    fun getStatistic() {
        val dispose = getStatisticInteractor
                .getStatistic("Bearer ${preferenceManager.anonymousToken}")
                .subscribeWith(object : DisposableObserver<Response<GameStatisticResponse>>() {
                    override fun onNext(t: Response<GameStatisticResponse>) {
                        when(t.code()) {
                            // Only these four codes go to error(), with the HTTP status message.
                            // Any other code, including other 4xx and 5xx, goes to showStatistic;
                            // Retrofit's body() is null for non-2xx, so those pass null.
                            204, 404, 400, 401 -> {
                                view.error(t.message())
                            }
                            else -> {
                                view.showStatistic(t.body()?.statistic)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        view.error(e.message)
                    }

                    override fun onComplete() {

                    }
                })

        // Registered so the activity can cancel the request in onPause.
        disposableManager.add(dispose)
    }
}
