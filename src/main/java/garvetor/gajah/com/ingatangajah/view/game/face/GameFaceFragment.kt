/*
 * Runs one round of a face-memory game in a RecyclerView and, once the game ends, sends the user's
 * answers to the presenter. The arguments set by newInstance are read in initIntent. initUI relies
 * on that data and state, so initIntent must run before it. initUI picks a grid for the memorize
 * and recall states or a horizontal snapping row otherwise, then fills gameOrder, the list handed
 * to the adapter, with one entry per face. On game end the fragment confirms with a dialog and
 * builds answers from gameOrder. The presenter then calls back goToResult or error, and both close
 * the loading dialog.
 */
package garvetor.gajah.com.ingatangajah.view.game.face

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.widget.Toast
import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseFragment
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.model.Answer
import garvetor.gajah.com.ingatangajah.repository.request.GameFaceAnswerRequest
import garvetor.gajah.com.ingatangajah.repository.response.GameFaceResponse
import garvetor.gajah.com.ingatangajah.repository.response.GameFaceResultResponse
import garvetor.gajah.com.ingatangajah.utils.MessageFactory
import garvetor.gajah.com.ingatangajah.view.adapter.GameFaceAdapter
import garvetor.gajah.com.ingatangajah.view.adapter.model.GameOrder
import kotlinx.android.synthetic.main.fragment_game_face.*
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.info
import org.jetbrains.anko.startActivity

class GameFaceFragment : BaseFragment(), GameFaceView, GameFaceActivity.GameEndListener, AnkoLogger {

    /**
     * Chooses the layout in initUI and is copied to the adapter; stays 0 when the argument is
     * absent.
     */
    private var state: Int = 0
    private lateinit var presenter: GameFacePresenter
    private var gameId: Int = 0
    lateinit var adapter: GameFaceAdapter
    lateinit var data: GameFaceResponse
    private val disposableManager: DisposableManager = DisposableManager()
    var gameOrder: MutableList<GameOrder> = ArrayList()
    var answers: MutableList<Answer> = ArrayList()

    companion object {
        // Packing the values into arguments, not fields, lets initIntent read them back when the
        // fragment is recreated.
        fun newInstance(data: GameFaceResponse, state: Int, gameId: Int): GameFaceFragment =
                GameFaceFragment().apply {
                    arguments = bundleOf(KEY_GAME_FACE to data, KEY_GAME_STATE to state, KEY_GAME_ID to gameId)
                }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_game_face
    }

    override fun initLib() {
        presenter = GameFacePresenter(this, disposableManager, context!!)
        GameFaceActivity.setGameListener(this)
    }

    override fun initProcess() {

    }

    override fun initIntent() {
        // The !! make a missing bundle or game data throw at start, while state and gameId fall
        // back to 0 if their keys are absent.
        data = arguments?.getParcelable<GameFaceResponse>(KEY_GAME_FACE)!!
        state = arguments?.getInt(KEY_GAME_STATE, 0)!!
        gameId = arguments?.getInt(KEY_GAME_ID, 0)!!
    }

    override fun initUI() {
        adapter = GameFaceAdapter(context, gameOrder)
        adapter.setHasStableIds(true)
        adapter.state = state
        // For example, a memorize or recall round with columns = 4 shows faces four per row; any
        // other state shows a single horizontal row where the snap helper settles the nearest card
        // in the center.
        when (state) {
            AppConstant.STATE_MEMORIZE, AppConstant.STATE_RECALL -> {
                rvGameFace.layoutManager = GridLayoutManager(context, data.gameSettings.columns)
            }
            else -> {
                rvGameFace.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                val helper = LinearSnapHelper()
                helper.attachToRecyclerView(rvGameFace)
            }
        }
        rvGameFace.adapter = adapter
        iniData()
    }

    private fun iniData() {
        // Every face starts with an empty answer string, and its id is what the submitted Answer
        // is keyed on.
        data.data.forEach {
            gameOrder.add(GameOrder(it.id, it.image, "", it.fullname))
        }
        // Needed because gameOrder is filled after the adapter already holds it.
        adapter.notifyDataSetChanged()
    }

    override fun initAction() {
        adapter.listener = { }
    }

    override fun onGameEnd(userMemorizeTime: Long, userRecallTime: Long) {
        MessageFactory.showDoneAlert(context, getString(R.string.title_end_game), getString(R.string.message_end_game_to_result), getString(R.string.btn_end_game_to_result), object : MessageFactory.Companion.MyDialogActionListener {
            override fun onPositiveAnswer() {
                // Starts over, so a send retried after a failure carries each answer once.
                answers.clear()
                gameOrder.forEach {
                    // Null and blank answers such as "  " both become "", so every face still
                    // yields exactly one Answer.
                    val answer = if (it.answer.isNullOrBlank()) {
                        ""
                    } else {
                        it.answer ?: ""
                    }
                    answers.add(Answer(it.id, answer))
                }

                // toInt keeps only the low 32 bits, so a time above Int.MAX_VALUE would wrap to a
                // wrong value.
                data.gameSettings.userMemorize = userMemorizeTime.toInt()
                data.gameSettings.userRecall = userRecallTime.toInt()
                // The request carries the settings with the user's times, the original face list
                // and the answers in gameOrder order.
                val answer = GameFaceAnswerRequest(data.gameSettings, data.data, answers)
                info("MANTAP ${answer.toString()}")
                presenter.postAnswer(answer, gameId)
                // Stays up until the presenter calls goToResult or error.
                MessageFactory.showLoadingSendResult(context)
            }

            override fun onNegativeAnswer() {
            }
        })
    }


    override fun onDestroy() {
        // Disposes any pending answer request, so no result or error callback arrives after
        // the fragment is destroyed.
        disposableManager.dispose()
        super.onDestroy()
    }


    override fun goToResult(body: GameFaceResultResponse?) {
        MessageFactory.hideLoading()
        // activity!! throws if the fragment is detached; finishing afterwards keeps Back from
        // returning to the ended game.
        activity!!.startActivity<FaceResultActivity>("KEY_RESULT" to body)
        activity?.finish()
    }

    override fun onVisibleMemorizeClicked(isHide: Boolean) {
        // A full refresh is used so every card redraws with the new hide flag.
        adapter.isHide = isHide
        adapter.notifyDataSetChanged()
    }

    override fun error(message: String?) {
        MessageFactory.hideLoading()
        // A null message, as from an exception without one, is replaced by the fixed fallback
        // text.
        Toast.makeText(activity, message ?: "Oops something went wrong, Please Try Again", Toast.LENGTH_SHORT)
                .apply { show() }
    }

}

/**
 * Used only by newInstance to write and initIntent to read the arguments.
 */
private const val KEY_GAME_FACE = "KEY_GAME_FACE"
private const val KEY_GAME_STATE = "KEY_GAME_STATE"
private const val KEY_GAME_ID = "KEY_GAME_ID"
