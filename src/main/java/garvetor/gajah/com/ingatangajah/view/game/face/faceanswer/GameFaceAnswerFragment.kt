/*
 * Shows the face-recall answer screen. Each face in the GameFaceResponse argument becomes a
 * GameOrder entry, shown one at a time in a horizontally snapping list, and a five-column grid
 * lets the user jump to any entry. Both adapters share the one gameOrder list. A single text field
 * edits the entry at lastScrollPosition, which the scroll listener keeps current. When the host
 * activity reports game end, the answers and timings go into one request posted through the
 * presenter, whose goToResult or error callback ends the flow.
 */
package garvetor.gajah.com.ingatangajah.view.game.face.faceanswer

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.widget.Toast

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseFragment
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.repository.model.Answer
import garvetor.gajah.com.ingatangajah.repository.request.GameFaceAnswerRequest
import garvetor.gajah.com.ingatangajah.repository.response.GameFaceResponse
import garvetor.gajah.com.ingatangajah.repository.response.GameFaceResultResponse
import garvetor.gajah.com.ingatangajah.utils.gone
import garvetor.gajah.com.ingatangajah.utils.hideSoftKeyboard
import garvetor.gajah.com.ingatangajah.utils.visible
import garvetor.gajah.com.ingatangajah.utils.MessageFactory
import garvetor.gajah.com.ingatangajah.view.adapter.FaceNavigationAdapter
import garvetor.gajah.com.ingatangajah.view.adapter.GameFaceAnswerAdapter
import garvetor.gajah.com.ingatangajah.view.adapter.model.GameOrder
import garvetor.gajah.com.ingatangajah.view.game.face.FaceResultActivity
import garvetor.gajah.com.ingatangajah.view.game.face.GameFaceActivity
import garvetor.gajah.com.ingatangajah.view.game.face.GameFacePresenter
import garvetor.gajah.com.ingatangajah.view.game.face.GameFaceView

import kotlinx.android.synthetic.main.fragment_game_face_answer.*

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.info
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk25.coroutines.textChangedListener

class GameFaceAnswerFragment : BaseFragment(), GameFaceView, GameFaceActivity.GameEndListener, AnkoLogger {
    override fun initLib() {
        // Registers this fragment as the activity's game listener so onGameEnd arrives here;
        // context!! requires the fragment to be attached.
        presenter = GameFacePresenter(this, disposableManager, context!!)
        GameFaceActivity.setGameListener(this)
    }

    override fun initIntent() {
        // A missing "KEY_GAME_FACE" entry throws here, while the two Int keys fall back to 0 when
        // absent; initUI reads state and the lateinit data, so this must run first.
        data = arguments?.getParcelable<GameFaceResponse>("KEY_GAME_FACE")!!
        state = arguments?.getInt("KEY_GAME_STATE", 0)!!
        gameId = arguments?.getInt("KEY_GAME_ID", 0)!!
    }

    override fun initProcess() {
    }

    override fun onVisibleMemorizeClicked(isHide: Boolean) {

    }

    /**
     * Backing list shared by both adapters: index i is the same face in the question list and in
     * the navigation grid.
     */
    var gameOrder: MutableList<GameOrder> = mutableListOf()
    private var state: Int = 0
    /**
     * Rebuilt from gameOrder each time the end dialog's positive action runs.
     */
    var answers: MutableList<Answer> = mutableListOf()

    private var gameId: Int = 0

    lateinit var navigationAdapter: FaceNavigationAdapter
    lateinit var adapter: GameFaceAnswerAdapter
    lateinit var data: GameFaceResponse
    private lateinit var presenter: GameFacePresenter

    private val disposableManager = DisposableManager()

    /**
     * Index of the entry being answered; it starts at 0, so typing before any scroll edits the
     * first face.
     */
    var lastScrollPosition = 0

    override fun getLayoutResource(): Int {
        return R.layout.fragment_game_face_answer
    }

    override fun initUI() {
        adapter = GameFaceAnswerAdapter(context, gameOrder)
        adapter.setHasStableIds(true)
        adapter.state = state
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvQuestion.layoutManager = linearLayoutManager
        // Snapping settles one face in view, which makes the last visible position the current
        // item.
        LinearSnapHelper().attachToRecyclerView(rvQuestion)
        rvQuestion.adapter = adapter
        rvQuestion.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The last visible position is taken as current; on the third of ten faces this is
                // 2 and the counter shows "3/10".
                lastScrollPosition = linearLayoutManager.findLastVisibleItemPosition()
                hideSoftKeyboard(edtGame, context)
                // setText fires the afterTextChanged listener from initAction, which writes the
                // shown text back into this entry and refreshes both adapters.
                edtGame.setText(gameOrder[lastScrollPosition].answer.toString())
                edtGame.background = resources.getDrawable(if (gameOrder[lastScrollPosition].answer.isNullOrEmpty()) R.drawable.edittext_empty_selector else R.drawable.edittext_answered_selector)
                tvCounter.text = "${lastScrollPosition + 1}/${gameOrder.size}"
            }
        })
        navigationAdapter = FaceNavigationAdapter(context, gameOrder)
        navigationAdapter.setHasStableIds(true)
        rvNavigation.layoutManager = GridLayoutManager(context, 5)
        rvNavigation.adapter = navigationAdapter
        iniData()
    }

    private fun iniData() {
        // Entries are appended, so running this twice would duplicate every face.
        for (faces in data.data) {
            gameOrder.add(GameOrder(faces.id, faces.image, "", faces.fullname))
        }
        // The item count is read after the list is filled, so each new position is notified with
        // its entry as payload.
        val curSize = adapter.itemCount
        for (pos in 0 until curSize) {
            adapter.notifyItemChanged(pos, gameOrder[pos])
            navigationAdapter.notifyItemChanged(pos, gameOrder[pos])
        }
    }

    override fun initAction() {
        adapter.listener = { }
        // Tapping a grid cell jumps the question list to that index and hides the grid.
        navigationAdapter.listener = { it, i ->
            rvQuestion.scrollToPosition(i)
            containerNavigation.gone()
        }
        btnLeft.setOnClickListener {
            // Wraps around: from index 0, Left goes to the last entry, e.g. index 9 of 10.
            if (lastScrollPosition < 1) {
                rvQuestion.scrollToPosition(gameOrder.size - 1)
            } else {
                rvQuestion.scrollToPosition(lastScrollPosition - 1)
            }
        }
        btnRight.setOnClickListener {
            // From the last index, Right wraps back to 0.
            if (lastScrollPosition < gameOrder.size - 1) {
                rvQuestion.scrollToPosition(lastScrollPosition + 1)
            } else {
                rvQuestion.scrollToPosition(0)
            }
        }
        edtGame.textChangedListener {
            afterTextChanged {
                // Stores the typed text in the current entry; cleared text becomes an empty
                // string, which is later sent as "-1".
                gameOrder[lastScrollPosition].answer = it?.toString()
                edtGame.background = resources.getDrawable(if (it != null && it.isNotEmpty()) R.drawable.edittext_answered_selector else R.drawable.edittext_empty_selector)
                // Full refreshes keep the answered state of every cell in both lists in step with
                // gameOrder.
                adapter.notifyDataSetChanged()
                navigationAdapter.notifyDataSetChanged()
            }
        }
        btnGrid.setOnClickListener {
            containerNavigation.visible()
        }
        btnClose.setOnClickListener {
            containerNavigation.gone()
        }
    }

    /**
     * Hides the loading indicator opened in onGameEnd, then hands the result to FaceResultActivity
     * and finishes the host activity.
     */
    override fun goToResult(body: GameFaceResultResponse?) {
        MessageFactory.hideLoading()
        activity?.startActivity<FaceResultActivity>("KEY_RESULT" to body)
        activity?.finish()
    }

    override fun onGameEnd(userMemorizeTime: Long, userRecallTime: Long) {
        MessageFactory.showDoneAlert(context, "Game End", "Let seeing your result", "Go to result", object : MessageFactory.Companion.MyDialogActionListener {
            override fun onPositiveAnswer() {
                // Starts over, so a send retried after a failure carries each answer once.
                answers.clear()
                for (order in gameOrder) {
                    // Blank or missing answers are sent as "-1"; answers "Ani", "" and " " become
                    // "Ani", "-1" and "-1".
                    answers.add(Answer(order.id, if (order.answer.isNullOrBlank()) "-1" else order.answer ?: "-1"))
                }
                // The Long timings are narrowed to Int and stored in the shared game settings
                // object, which the request carries.
                data.gameSettings.userMemorize = userMemorizeTime.toInt()
                data.gameSettings.userRecall = userRecallTime.toInt()
                // Answers follow gameOrder order, which matches the order of data.data they were
                // built from.
                val request = GameFaceAnswerRequest(data.gameSettings, data.data, answers)
                info("MANTAP " + request.toString())
                // The presenter reports back through goToResult on success or error on failure.
                presenter.postAnswer(request, gameId)
            }

            override fun onNegativeAnswer() {

            }
        })

        // The loading indicator is shown right after the dialog opens. goToResult and error are
        // the places that hide it.
        MessageFactory.showLoadingSendResult(context)
    }

    override fun onDestroy() {
        // Pending requests are dropped when the fragment is destroyed.
        disposableManager.dispose()
        super.onDestroy()
    }

    /**
     * Hides the loading indicator and shows the message, or a default text when the message is
     * null.
     */
    override fun error(message: String?) {
        MessageFactory.hideLoading()
        Toast.makeText(activity, message
                ?: "Oops something went wrong, Please Try Again", Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * Packs the arguments under the same keys that initIntent reads back.
         */
        fun newInstance(data: GameFaceResponse, state: Int, gameId: Int): GameFaceAnswerFragment {
            val fragment = GameFaceAnswerFragment()
            fragment.arguments = bundleOf("KEY_GAME_FACE" to data, "KEY_GAME_STATE" to state, "KEY_GAME_ID" to gameId)
            return fragment
        }
    }
}
