/*
 * Requests a word-game question set from the API service with the given game, token, grid size,
 * memorize time and recall, passing them through in the same order.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.ApiRepository
import garvetor.gajah.com.ingatangajah.repository.response.GameWordResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class GetGameWordQuestionInteractor{

    /**
     * Initialized lazily on first access and reused afterward.
     */
    private val apiManager by lazy {
        ApiRepository.createApiService()
    }

    /**
     * The work is subscribed on the IO scheduler and observed on the main thread, so subscribers
     * must not block.
     */
    fun getGameWordQuestion(game: Int, token: String, columns: String, rows: String, memorizeTime: String, recall: String) : Observable<Response<GameWordResponse>> =
            apiManager.getGameWordQuestion(game, token, columns, rows, memorizeTime, recall).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
