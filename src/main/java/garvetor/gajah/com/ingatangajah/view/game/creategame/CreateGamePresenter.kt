/*
 * Starts the face, number, image and word memory games, and loads a personal leaderboard and game
 * history, for a screen behind CreateGameView. Each public method builds a DisposableObserver,
 * subscribes it to one interactor's Retrofit Observable with a bearer string made from the stored
 * anonymous token, and registers the subscription with disposableManager. Face and image games
 * take two requests: the fetched question list is posted back through postRandom or
 * postRandomImage, and only the second reply reaches the view. The memorize and recall fields are
 * set by the create methods and read later by those follow-up callbacks, so a create call must
 * come first.
 */
package garvetor.gajah.com.ingatangajah.view.game.creategame

import android.content.Context

import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.domain.GetGameFaceQuestionInteractor
import garvetor.gajah.com.ingatangajah.domain.GetGameHistoryInteractor
import garvetor.gajah.com.ingatangajah.domain.GetGameImageQuestionInteractor
import garvetor.gajah.com.ingatangajah.domain.GetGameNumberQuestionInteractor
import garvetor.gajah.com.ingatangajah.domain.GetGameWordQuestionInteractor
import garvetor.gajah.com.ingatangajah.domain.GetPersonalLeaderboardInteractor
import garvetor.gajah.com.ingatangajah.domain.PostGameWordRandomInteractor
import garvetor.gajah.com.ingatangajah.domain.PostRandomFaceQuestionInteractor
import garvetor.gajah.com.ingatangajah.domain.PostRandomImageQuestionInteractor
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.model.Faces
import garvetor.gajah.com.ingatangajah.repository.model.Word
import garvetor.gajah.com.ingatangajah.repository.request.ImageRandomRequest
import garvetor.gajah.com.ingatangajah.repository.request.RandomRequest
import garvetor.gajah.com.ingatangajah.repository.request.WordRandomRequest
import garvetor.gajah.com.ingatangajah.repository.response.GameFaceResponse
import garvetor.gajah.com.ingatangajah.repository.response.GameImageResponse
import garvetor.gajah.com.ingatangajah.repository.response.GameNumberResponse
import garvetor.gajah.com.ingatangajah.repository.response.GameWordResponse
import garvetor.gajah.com.ingatangajah.repository.response.HistoryResponse
import garvetor.gajah.com.ingatangajah.repository.response.Order
import garvetor.gajah.com.ingatangajah.repository.response.PersonalLeaderboardRsponse
import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager

import io.reactivex.observers.DisposableObserver

import retrofit2.Response

/**
 * The view receives every result and error; context is used only to build preferenceManager.
 */
class CreateGamePresenter(val view: CreateGameView, val disposableManager: DisposableManager, val context: Context) {

    /**
     * Each interactor is built once per presenter and reused by every call of the method that
     * needs it.
     */
    val gameFaceQuestionInteractor = GetGameFaceQuestionInteractor()
    val gameNumberQuestionInteractor = GetGameNumberQuestionInteractor()
    val getFaceRandomQuestionInteractor = PostRandomFaceQuestionInteractor()
    val getImageQuestionInteractor = GetGameImageQuestionInteractor()
    val getImagePostRandomImageQuestionInteractor = PostRandomImageQuestionInteractor()
    val getWordQuestionInteractor = GetGameWordQuestionInteractor()
    val getWordPostRandomQuestionInteractor = PostGameWordRandomInteractor()
    val getPersonalLeaderboardInteractor = GetPersonalLeaderboardInteractor()
    val getHistoryInteractor = GetGameHistoryInteractor()
    /**
     * Provides anonymousToken for every request and userCredential for the leaderboard result.
     */
    val preferenceManager = PreferenceManager(context)

    /**
     * Set only when createGameFace gets a successful reply; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var questions: List<Faces>
    /**
     * Set only when createGameImage gets a successful reply, just before postRandomImage is
     * called.
     */
    lateinit var imageQuestions: List<Order>
    /**
     * Set only when createGameWords gets a successful reply.
     */
    lateinit var wordQuestions: List<Word>
    /**
     * Holds the minutes text exactly as given to the create method, not the seconds sent to the
     * server; postRandom and postRandomImage pass it to the view, so their createGame call must
     * run first.
     */
    lateinit var memorize: String
    lateinit var recall: String

    /**
     * gameId may be null and is passed to the interactor unchanged, unlike getHistory.
     */
    fun getLeaderboard(gameId: Int?) {
        val disposableObserver = object : DisposableObserver<Response<PersonalLeaderboardRsponse>>() {
            override fun onNext(rsponse: Response<PersonalLeaderboardRsponse>) {
                // These four statuses go straight to view.error; for 204 Retrofit gives no body,
                // so the message passed is null.
                when (rsponse.code()) {
                    400 -> view.error(rsponse.body()?.message)
                    401 -> view.error(rsponse.body()?.message)
                    404 -> view.error(rsponse.body()?.message)
                    204 -> view.error(rsponse.body()?.message)
                    else -> {
                        // The server can also report failure through a code field in a body sent
                        // with another HTTP status.
                        val code = rsponse.body()?.code
                        // && binds tighter than ||, so this is true when the status is another
                        // failure, such as 500, or when the body code is non-null and equals one
                        // of 400, 401, 404 or 204.
                        if (!rsponse.isSuccessful || code != null && code == 400 || code != null && code == 401 || code != null && code == 404 || code != null && code == 204) {
                            view.error(rsponse.body()?.message)
                        } else {
                            // Only this path shows data; the user credential is passed along with
                            // the leaderboard list.
                            view.showDataPersonal(rsponse.body()?.personalLeaderboard, preferenceManager.userCredential)
                        }
                    }
                }
            }

            // Network or parsing failures arrive here instead of onNext, and the view gets the
            // exception's message.
            override fun onError(e: Throwable) {
                view.error(e.message)
            }

            override fun onComplete() {

            }
        }
        // The returned Disposable is added to disposableManager inside apply, so the subscription
        // is registered as soon as it starts.
        getPersonalLeaderboardInteractor.getLeaderboard(gameId, "Bearer ${preferenceManager.anonymousToken}")
                .subscribeWith(disposableObserver).apply {
                    disposableManager.add(this)
                }
    }

    /**
     * Shows the loading state before subscribing; onNext and onError both hide it, so each outcome
     * clears the loader.
     */
    fun getHistory(gameId: Int?) {
        view.showLoadingHistory()
        val disposableObserver = object : DisposableObserver<Response<HistoryResponse>>() {
            override fun onNext(rsponse: Response<HistoryResponse>) {
                view.hideLoadingHistory()
                when (rsponse.code()) {
                    400 -> view.error(rsponse.body()?.message)
                    401 -> view.error(rsponse.body()?.message)
                    404 -> view.error(rsponse.body()?.message)
                    204 -> view.error(rsponse.body()?.message)
                    else -> {
                        val code = rsponse.body()?.code
                        if (!rsponse.isSuccessful || code != null && code == 400 || code != null && code == 401 || code != null && code == 404 || code != null && code == 204) {
                            view.error(rsponse.body()?.message)
                        } else {
                            // The history list and its meta object both come from the same body.
                            view.showHistoryList(rsponse.body()?.histories, rsponse.body()?.meta)
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                view.hideLoadingHistory()
                view.error(e.message)
            }

            override fun onComplete() {

            }
        }
        // A null gameId falls back to AppConstant.GAME_FACE, and the fixed value 50 is passed as
        // the last argument.
        getHistoryInteractor.getGameHistory(gameId ?: AppConstant.GAME_FACE, "Bearer ${preferenceManager.anonymousToken}", 50)
                .subscribeWith(disposableObserver).apply {
                    disposableManager.add(this)
                }
    }

    /**
     * First step of the face game; on success it hands the questions to postRandom, which makes
     * the second request and opens the game.
     */
    fun createGameFace(game: Int, rows: String, columns: String, memorize: String, recall: String, concentration: Boolean) {
        // Stored before the request because postRandom's callback reads these fields, not the
        // parameters.
        this.memorize = memorize
        this.recall = recall

        val disposableObserver = object : DisposableObserver<Response<GameFaceResponse>>() {
            override fun onNext(rsponse: Response<GameFaceResponse>) {
                when (rsponse.code()) {
                    400 -> view.error(rsponse.body()?.message)
                    401 -> view.error(rsponse.body()?.message)
                    404 -> view.error(rsponse.body()?.message)
                    204 -> view.error(rsponse.body()?.message)
                    else -> {
                        val code = rsponse.body()?.code
                        if (!rsponse.isSuccessful || code != null && code == 400 || code != null && code == 401 || code != null && code == 404 || code != null && code == 204) {
                            view.error(rsponse.body()?.message)
                        } else {
                            // A successful reply with no data throws NullPointerException from
                            // onNext rather than reaching the view.
                            questions = rsponse.body()?.data ?: throw NullPointerException()
                            // The whole first body is forwarded so its game settings can be copied
                            // onto the second reply.
                            postRandom(questions, rsponse.body() ?: throw NullPointerException(), concentration, game)
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                view.error(e.message)
            }

            override fun onComplete() {

            }
        }
        // Minutes are turned into seconds as text, e.g. memorize "5" becomes "300"; text that is
        // not an integer makes parseInt throw NumberFormatException before any request is made.
        gameFaceQuestionInteractor.getFaceGameQuestion(game, "Bearer ${preferenceManager.anonymousToken}"
                , columns, rows
                , (Integer.parseInt(memorize) * 60).toString(), (Integer.parseInt(recall) * 60).toString())
                .subscribeWith(disposableObserver).apply {
                    disposableManager.add(this)
                }
    }

    /**
     * Posts the fetched face list back to the server for the given game, then opens the game with
     * both the first body and this reply.
     */
    fun postRandom(data: List<Faces>, body: GameFaceResponse, concentration: Boolean, gameId: Int) {
        val randomRequest = RandomRequest(data)
        val disposableObserver = object : DisposableObserver<Response<GameFaceResponse>>() {
            override fun onNext(rsponse: Response<GameFaceResponse>) {
                when (rsponse.code()) {
                    400 -> view.error(rsponse.body()?.message)
                    401 -> view.error(rsponse.body()?.message)
                    404 -> view.error(rsponse.body()?.message)
                    204 -> view.error(rsponse.body()?.message)
                    else -> {
                        val code = rsponse.body()?.code
                        if (!rsponse.isSuccessful || code != null && code == 400 || code != null && code == 401 || code != null && code == 404 || code != null && code == 204) {
                            view.error(rsponse.body()?.message)
                        } else {
                            (rsponse.body() ?: throw NullPointerException()).gameSettings = body.gameSettings
                            // memorize and recall here are the fields set by createGameFace.
                            view.goToGame(body, rsponse.body(), memorize, recall, concentration)
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                view.error(e.message)
            }

            override fun onComplete() {

            }
        }
        getFaceRandomQuestionInteractor.postRandomFaceQuestion(gameId, "Bearer ${preferenceManager.anonymousToken}", randomRequest)
                .subscribeWith(disposableObserver)
                .apply {
                    disposableManager.add(this)
                }
    }

    /**
     * Unlike the other create methods this does not store memorize or recall; its callback uses
     * the method's own parameters.
     */
    fun createGameNumber(gameId: Int, rows: String, columns: String, memorize: String, recall: String, highlight: String, concentration: Boolean) {
        val disposableObserver = object : DisposableObserver<Response<GameNumberResponse>>() {
            override fun onNext(rsponse: Response<GameNumberResponse>) {
                when (rsponse.code()) {
                    400 -> view.error(rsponse.body()?.message)
                    401 -> view.error(rsponse.body()?.message)
                    404 -> view.error(rsponse.body()?.message)
                    204 -> view.error(rsponse.body()?.message)
                    else -> {
                        val code = rsponse.body()?.code
                        if (!rsponse.isSuccessful || code != null && code == 400 || code != null && code == 401 || code != null && code == 404 || code != null && code == 204) {
                            view.error(rsponse.body()?.message)
                        } else {
                            // The whole Response is passed as well as its body, and highlight goes
                            // to the view unchanged.
                            view.goToGameNumber(rsponse, rsponse.body(), memorize, recall, highlight, concentration)
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                view.error(e.message)
            }

            override fun onComplete() {

            }
        }
        // Same minute-to-seconds step as createGameFace, via toInt; e.g. recall "2" is sent as
        // "120".
        gameNumberQuestionInteractor.getGameNumberQuestion(gameId, "Bearer ${preferenceManager.anonymousToken}"
                , columns, rows
                , (memorize.toInt() * 60).toString(), (recall.toInt() * 60).toString())
                .subscribeWith(disposableObserver).apply {
                    disposableManager.add(this)
                }
    }

    /**
     * First step of the image game; on success the fetched order list is posted back through
     * postRandomImage.
     */
    fun createGameImage(gameId: Int, rows: String, columns: String, memorize: String, recall: String, concentration: Boolean) {
        this.memorize = memorize
        this.recall = recall
        val disposableObserver = object : DisposableObserver<Response<GameImageResponse>>() {
            override fun onNext(rsponse: Response<GameImageResponse>) {
                when (rsponse.code()) {
                    400 -> view.error(rsponse.body()?.message)
                    401 -> view.error(rsponse.body()?.message)
                    404 -> view.error(rsponse.body()?.message)
                    204 -> view.error(rsponse.body()?.message)
                    else -> {
                        val code = rsponse.body()?.code
                        if (!rsponse.isSuccessful || code != null && code == 400 || code != null && code == 401 || code != null && code == 404 || code != null && code == 204) {
                            view.error(rsponse.body()?.message)
                        } else {
                            // A missing data list throws NullPointerException here, so
                            // postRandomImage is never called.
                            imageQuestions = rsponse.body()?.data ?: throw NullPointerException()
                            postRandomImage(imageQuestions, rsponse.body() ?: throw NullPointerException(), concentration)
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                view.error(e.message)
            }

            override fun onComplete() {

            }
        }
        // Columns are passed before rows, matching the order in the other create calls.
        getImageQuestionInteractor.getGameImageQuestion(gameId, "Bearer ${preferenceManager.anonymousToken}"
                , columns, rows
                , (memorize.toInt() * 60).toString(), (recall.toInt() * 60).toString())
                .subscribeWith(disposableObserver).apply {
                    disposableManager.add(this)
                }
    }

    /**
     * Posts the image order list back and opens the image game with the first body and this reply.
     */
    fun postRandomImage(data: List<Order>, body: GameImageResponse, concentration: Boolean) {
        val imageRandomRequest = ImageRandomRequest(data)
        val disposableObserver = object : DisposableObserver<Response<GameImageResponse>>() {
            override fun onNext(rsponse: Response<GameImageResponse>) {
                when (rsponse.code()) {
                    400 -> view.error(rsponse.body()?.message)
                    401 -> view.error(rsponse.body()?.message)
                    404 -> view.error(rsponse.body()?.message)
                    204 -> view.error(rsponse.body()?.message)
                    else -> {
                        val code = rsponse.body()?.code
                        if (!rsponse.isSuccessful || code != null && code == 400 || code != null && code == 401 || code != null && code == 404 || code != null && code == 204) {
                            view.error(rsponse.body()?.message)
                        } else {
                            // The safe call skips the copy when the body is null, and the next
                            // line then throws.
                            rsponse.body()?.gameSettings = body.gameSettings
                            // memorize and recall here are the fields set by createGameImage.
                            view.goToGameImage(body, rsponse.body() ?: throw NullPointerException(), memorize, recall, concentration)
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                view.error(e.message)
            }

            override fun onComplete() {

            }
        }
        // The game id is always AppConstant.GAME_IMAGE; this method has no gameId parameter.
        getImagePostRandomImageQuestionInteractor.postRandomImageQuestion(AppConstant.GAME_IMAGE, "Bearer ${preferenceManager.anonymousToken}", imageRandomRequest)
                .subscribeWith(disposableObserver).apply {
                    disposableManager.add(this)
                }
    }

    /**
     * Opens the word game straight from the first reply, with no follow-up post.
     */
    fun createGameWords(gameId: Int, rows: String, columns: String, memorize: String, recall: String, concentration: Boolean) {
        this.memorize = memorize
        this.recall = recall
        val disposableObserver = object : DisposableObserver<Response<GameWordResponse>>() {
            override fun onNext(rsponse: Response<GameWordResponse>) {
                when (rsponse.code()) {
                    400 -> view.error(rsponse.body()?.message)
                    401 -> view.error(rsponse.body()?.message)
                    404 -> view.error(rsponse.body()?.message)
                    204 -> view.error(rsponse.body()?.message)
                    else -> {
                        val code = rsponse.body()?.code
                        if (!rsponse.isSuccessful || code != null && code == 400 || code != null && code == 401 || code != null && code == 404 || code != null && code == 204) {
                            view.error(rsponse.body()?.message)
                        } else {
                            // Stored on success; a missing data list throws NullPointerException
                            // before the view is called.
                            wordQuestions = rsponse.body()?.data ?: throw NullPointerException()
                            // The same body is passed as both arguments, so both carry the same
                            // words and settings.
                            view.goToGameWord(rsponse.body() ?: throw NullPointerException(), rsponse.body()
                                    ?: throw NullPointerException(), memorize, recall, concentration)
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                view.error(e.message)
            }

            override fun onComplete() {

            }
        }
        getWordQuestionInteractor.getGameWordQuestion(gameId, "Bearer ${preferenceManager.anonymousToken}"
                , columns, rows
                , (memorize.toInt() * 60).toString(), (recall.toInt() * 60).toString())
                .subscribeWith(disposableObserver).apply {
                    disposableManager.add(this)
                }
    }

    /**
     * Posts the word list back and opens the word game with the first body and this reply.
     */
    private fun postRandomWord(wordQuestions: List<Word>, body: GameWordResponse) {
        val wordRandomRequest = WordRandomRequest(wordQuestions)
        val disposableObserver = object : DisposableObserver<Response<GameWordResponse>>() {
            override fun onNext(rsponse: Response<GameWordResponse>) {
                when (rsponse.code()) {
                    400 -> view.error(rsponse.body()?.message)
                    401 -> view.error(rsponse.body()?.message)
                    404 -> view.error(rsponse.body()?.message)
                    204 -> view.error(rsponse.body()?.message)
                    else -> {
                        val code = rsponse.body()?.code
                        if (!rsponse.isSuccessful || code != null && code == 400 || code != null && code == 401 || code != null && code == 404 || code != null && code == 204) {
                            view.error(rsponse.body()?.message)
                        } else {
                            // Copies the first reply's gameSettings onto this one when its body is
                            // present; a null body throws on the next line.
                            rsponse.body()?.gameSettings = body.gameSettings
                            // The concentration flag passed to the view is always true on this
                            // path.
                            view.goToGameWord(body, rsponse.body() ?: throw NullPointerException(), memorize, recall, true)
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                view.error(e.message)
            }

            override fun onComplete() {

            }
        }
        // The game id is the fixed value 4 rather than a parameter.
        getWordPostRandomQuestionInteractor.postRandomWordQuestion(4, "Bearer ${preferenceManager.anonymousToken}", wordRandomRequest)
                .subscribeWith(disposableObserver).apply {
                    disposableManager.add(this)
                }
    }
}
