/*
 * Fetches the statistics with the stored anonymous token and routes the outcome to StatisticView.
 * An HTTP reply reaches showStatistic only when its code is successful and not one of the four
 * listed codes. Everything else, transport errors included, becomes view.error. The subscription
 * is handed to the shared DisposableManager so its owner can cancel it.
 */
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

    /**
     * Builds "Bearer " plus the token held by PreferenceManager; each call starts a new request
     * and registers another disposable.
     */
    fun getStatistic() {
        val dispose = getStatisticInteractor
                .getStatistic("Bearer ${preferenceManager.anonymousToken}")
                .subscribeWith(object : DisposableObserver<Response<GameStatisticResponse>>() {
                    override fun onNext(t: Response<GameStatisticResponse>) {
                        when(t.code()) {
                            // These four codes and any other failing status, 5xx included, go to
                            // error(), with the HTTP status message.
                            204, 404, 400, 401 -> {
                                view.error(t.message())
                            }
                            else -> {
                                // A successful reply whose body is null still calls showStatistic,
                                // passing null.
                                if (t.isSuccessful) view.showStatistic(t.body()?.statistic) else view.error(t.message())
                            }
                        }
                    }

                    // The Throwable's message may be null; the view then shows its own fallback
                    // text.
                    override fun onError(e: Throwable) {
                        view.error(e.message)
                    }

                    override fun onComplete() {

                    }
                })

        // Registered so the activity can cancel the request in onDestroy.
        disposableManager.add(dispose)
    }
}
