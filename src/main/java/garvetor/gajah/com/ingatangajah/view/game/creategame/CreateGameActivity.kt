/*
 * Shows one game type's screen, with the player's best score and past results, and starts a new
 * round of that type. BaseActivity hooks set it up: initIntent creates the presenter and reads the
 * game type, initUI builds the list, and initAction wires the buttons. initAction must run after
 * initUI because it uses the adapter. Tapping create opens a settings dialog for the game type,
 * and the presenter turns the answer into a request. The result comes back through CreateGameView,
 * either as error or as a goTo call that opens the game screen and closes this one. The
 * DisposableManager is shared with the presenter and disposed in onDestroy.
 */
package garvetor.gajah.com.ingatangajah.view.game.creategame

import android.support.design.widget.TextInputLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.Toast

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.model.History
import garvetor.gajah.com.ingatangajah.repository.response.Data
import garvetor.gajah.com.ingatangajah.repository.response.GameFaceResponse
import garvetor.gajah.com.ingatangajah.repository.response.GameImageResponse
import garvetor.gajah.com.ingatangajah.repository.response.GameNumberResponse
import garvetor.gajah.com.ingatangajah.repository.response.GameWordResponse
import garvetor.gajah.com.ingatangajah.repository.response.Meta
import garvetor.gajah.com.ingatangajah.repository.response.PersonalLeaderboard
import garvetor.gajah.com.ingatangajah.utils.gone
import garvetor.gajah.com.ingatangajah.utils.setImage
import garvetor.gajah.com.ingatangajah.utils.visible
import garvetor.gajah.com.ingatangajah.utils.MessageFactory
import garvetor.gajah.com.ingatangajah.view.adapter.HistoryAdapter
import garvetor.gajah.com.ingatangajah.view.game.face.GameFaceActivity
import garvetor.gajah.com.ingatangajah.view.game.number.GameNumberActivity
import garvetor.gajah.com.ingatangajah.view.game.order.GameOrderActivity
import garvetor.gajah.com.ingatangajah.view.game.word.GameWordActivity
import garvetor.gajah.com.ingatangajah.view.historydetail.HistoryDetailActivity
import garvetor.gajah.com.ingatangajah.view.intro.IntroActivity

import kotlinx.android.synthetic.main.activity_create_game.*

import org.jetbrains.anko.startActivity

import retrofit2.Response

class CreateGameActivity : BaseActivity(), CreateGameView {
    private val disposableManager = DisposableManager()
    private lateinit var presenter: CreateGamePresenter
    /**
     * Game type from the intent, 0 if absent; it selects the empty illustration, the settings
     * dialog and the history and leaderboard queries.
     */
    private var gameId = 0
    /**
     * Set from the dialog's answer just before a create request, and passed on as KEY_GAME_ID to
     * the game screen, so it can differ from gameId.
     */
    private var selectedGameId = 0
    private lateinit var historyAdapter: HistoryAdapter
    /**
     * Shared by reference with HistoryAdapter; showHistoryList refills this same instance, so
     * reassigning it would leave the adapter on a stale list.
     */
    private val histories = arrayListOf<History>()
    private var tils: Array<TextInputLayout>? = null

    override fun getLayoutResource(): Int {
        return R.layout.activity_create_game
    }

    override fun initIntent() {
        // The presenter receives this screen as its view and the shared disposableManager; it must
        // exist before onResume calls it.
        presenter = CreateGamePresenter(this, disposableManager, this)
        gameId = intent.getIntExtra("KEY_GAME_ID", 0)
    }

    override fun initUI() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, "Create Game", true)
        initGameSetting()
        initHistoryList()

        // GAME_IMAGE and any unmatched value, including the default 0, fall to the image-game
        // illustration.
        val emptyImage = when (gameId) {
            AppConstant.GAME_NUMBER -> R.drawable.illustration_no_tebak_angka_game_history
            AppConstant.GAME_WORDS -> R.drawable.illustration_no_tebak_kata_game_history
            AppConstant.GAME_FACE -> R.drawable.illustration_no_tebak_wajah_game_history
            else -> R.drawable.illustration_no_tebak_gambar_game_history
        }

        setImage(this, emptyImage, imgEmpty)
    }

    private fun initHistoryList() {
        historyAdapter = HistoryAdapter(this, histories)
        // Given the game type before being attached to the RecyclerView.
        historyAdapter.gameId = gameId
        rvHistory.adapter = historyAdapter
        rvHistory.layoutManager = LinearLayoutManager(this)
    }

    private fun initGameSetting() {
    }

    override fun initAction() {
        btnCreate.setOnClickListener {
            showGameSettingAlert()
        }

        // Needs historyAdapter from initUI; without it the lateinit access throws
        // UninitializedPropertyAccessException.
        historyAdapter.listener = {
            HistoryDetailActivity.start(this@CreateGameActivity, it)
        }

        btnHelp.setOnClickListener {
            startActivity<IntroActivity>("KEY_GAME_ID" to gameId)
        }
    }


    // 1: number, 2: word, 3: face, 4: image
    private fun showGameSettingAlert() {
        // There is no else branch, so for an unmatched gameId, such as 0, tapping create opens
        // nothing.
        when (gameId) {
            AppConstant.GAME_NUMBER -> MessageFactory.showGameNumberSettingAlert(this, null, null, object : MessageFactory.Companion.CreateGameNumberDialogActionListener {
                override fun onSettings(rows: String, columns: String, highlight: String, memorize: String, recall: String, isConcentration: Boolean, gameId: String) {
                    // Loading stays visible until error hides it or a goTo call finishes this
                    // screen.
                    loadingView.visible()

                    // toInt throws NumberFormatException if the dialog returns a non-numeric game
                    // id.
                    selectedGameId = gameId.toInt()
                    presenter.createGameNumber(gameId = selectedGameId, rows = rows, columns = columns, memorize = memorize, recall = recall, highlight = highlight, concentration = isConcentration)
                }
            })
            AppConstant.GAME_WORDS -> MessageFactory.showGameWordSettingAlert(this, null, null, object : MessageFactory.Companion.CreateGameDialogActionListener {
                override fun onSettings(rows: String, columns: String, memorize: String, recall: String, isConcentration: Boolean, gameId: String) {
                    loadingView.visible()

                    selectedGameId = gameId.toInt()
                    presenter.createGameWords(gameId = selectedGameId, rows = rows, columns = columns, memorize = memorize, recall = recall, concentration = isConcentration)
                }
            })

            AppConstant.GAME_IMAGE -> MessageFactory.showGameImageSettingAlert(this, null, null, object : MessageFactory.Companion.CreateGameDialogActionListener {
                override fun onSettings(rows: String, columns: String, memorize: String, recall: String, isConcentration: Boolean, gameId: String) {
                    loadingView.visible()

                    selectedGameId = gameId.toInt()
                    presenter.createGameImage(gameId = selectedGameId, rows = rows, columns = columns, memorize = memorize, recall = recall, concentration = isConcentration)
                }
            })

            AppConstant.GAME_FACE -> MessageFactory.showGameFaceSettingAlert(this, null, null, object : MessageFactory.Companion.CreateGameDialogActionListener {
                override fun onSettings(rows: String, columns: String, memorize: String, recall: String, isConcentration: Boolean, gameId: String) {
                    loadingView.visible()

                    selectedGameId = gameId.toInt()
                    // The face request names its id parameter game, unlike the other three.
                    presenter.createGameFace(game = selectedGameId, rows = rows, columns = columns, memorize = memorize, recall = recall, concentration = isConcentration)
                }
            })
        }
    }

    override fun error(message: String?) {
        loadingView.gone()

        // A null message falls back to a fixed busy-server text.
        Toast.makeText(this@CreateGameActivity, message ?: "Sever Sibuk, coba beberapa saat lagi", Toast.LENGTH_SHORT).show()
    }

    override fun goToGame(question: GameFaceResponse?, randomQuestion: GameFaceResponse?, memorize: String, recall: String, concentration: Boolean) {
        // Each goTo finishes this screen, so Back from the game does not return here.
        startActivity<GameFaceActivity>("KEY_GAME_FACE" to question, "KEY_GAME_FACE_RANDOM" to randomQuestion, "KEY_MEMORIZE" to memorize, "KEY_RECALL" to recall, "KEY_CONCENTRATION" to concentration, "KEY_GAME_ID" to selectedGameId)
        finish()
    }

    override fun goToGameNumber(response: Response<GameNumberResponse>, body: GameNumberResponse?, memorize: String, recall: String, highlight: String, concentration: Boolean) {
        startActivity<GameNumberActivity>("KEY_GAME_NUMBER" to body, "KEY_MEMORIZE" to memorize, "KEY_RECALL" to recall, "KEY_HIGHLIGHT" to highlight, "KEY_CONCENTRATION" to concentration, "KEY_GAME_ID" to selectedGameId)
        finish()
    }

    override fun goToGameImage(question: GameImageResponse?, randomQuestion: GameImageResponse, memorize: String, recall: String, concentration: Boolean) {
        startActivity<GameOrderActivity>("KEY_GAME_IMAGE" to question, "KEY_GAME_IMAGE_RANDOM" to randomQuestion, "KEY_MEMORIZE" to memorize, "KEY_RECALL" to recall, "KEY_CONCENTRATION" to concentration, "KEY_GAME_ID" to selectedGameId)
        finish()
    }

    override fun goToGameWord(body: GameWordResponse, wordRandom: GameWordResponse, memorize: String, recall: String, concentration: Boolean) {
        // The random word set travels under KEY_GAME_IMAGE_RANDOM, so GameWordActivity must read
        // it from that key.
        startActivity<GameWordActivity>("KEY_GAME_WORDS" to body, "KEY_GAME_IMAGE_RANDOM" to wordRandom, "KEY_MEMORIZE" to memorize, "KEY_RECALL" to recall, "KEY_CONCENTRATION" to concentration, "KEY_GAME_ID" to selectedGameId)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The toolbar home arrow acts as Back, and the item is still passed to super.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Runs on first show and on every return, such as from a detail or intro screen, so both
        // the score and the list are refreshed.
        presenter.getLeaderboard(gameId)
        presenter.getHistory(gameId)
    }

    override fun onDestroy() {
        // Cancels requests still running, so their callbacks don't reach a destroyed screen.
        disposableManager.dispose()
        super.onDestroy()
    }

    override fun showDataPersonal(personalLeaderboard: PersonalLeaderboard?, userCredential: Data?) {
        // For points 120 this shows "120 pts"; a null leaderboard or points is appended as the
        // text null.
        tvHighestPoint.text = StringBuilder().append(personalLeaderboard?.points).append(" pts").toString()
    }

    override fun hideLoadingHistory() {
        pbHistory.gone()
        rvHistory.visible()
    }

    override fun showLoadingHistory() {
        pbHistory.visible()
        rvHistory.gone()
    }

    override fun showHistoryList(histories: List<History>?, meta: Meta?) {
        // Clearing first makes a reload replace the list rather than append to it.
        if (this.histories.size > 0) {
            this.histories.clear()
        }

        // A null list throws NullPointerException here; an empty one swaps the list for the
        // empty-state container.
        if (histories!!.isNotEmpty()) {
            rvHistory.visible()
            containerEmpty.gone()
        } else {
            rvHistory.gone()
            containerEmpty.visible()
        }

        this.histories.addAll(histories)
        // A full refresh, since the whole list contents were replaced.
        historyAdapter.notifyDataSetChanged()
    }
}
