/*
 * Shows one column of a reviewed word game in a RecyclerView, with a toggle between answer and
 * question views. newInstance packs the response, column, state and question list into arguments,
 * and initIntent reads them back. initUI builds the adapter in answer state and registers this
 * page as the activity's shared listener. The button, onShowButtonClicked and onResume all change
 * the same showAnswer flag and adapter state, then refresh the list.
 */
package garvetor.gajah.com.ingatangajah.view.game.word

import android.support.v7.widget.LinearLayoutManager

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseFragment
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.model.AnswerResultWord
import garvetor.gajah.com.ingatangajah.repository.response.GameWordResultResponse
import garvetor.gajah.com.ingatangajah.view.adapter.GameWordReviewAdapter

import kotlinx.android.synthetic.main.fragment_game_word_review.view.*
import org.jetbrains.anko.bundleOf

class GameWordReviewFragment : BaseFragment(), GameWordReviewActivity.WordShowAnswerListener {

    var gameQuestion = mutableListOf<AnswerResultWord>()
    private lateinit var adapter : GameWordReviewAdapter
    private lateinit var data : GameWordResultResponse

    companion object {
        fun newInstance(data: GameWordResultResponse,
                        state: Int,
                        coulmn: Int,
                        gameQuestion: List<AnswerResultWord>) : GameWordReviewFragment {
            val fragment = GameWordReviewFragment()

            fragment.arguments = bundleOf(
                    "KEY_GAME_WORDS" to data,
                    "KEY_POSITION" to coulmn,
                    "KEY_GAME_STATE" to state,
                    "KEY_GAME_QUESTION" to gameQuestion)

            return fragment
        }
    }

    private var state = 0
    private var column = 0
    private var showAnswer = true

    override fun initIntent() {
        // The !! throws when arguments or the list are missing, so the fragment has to be built
        // through newInstance.
        gameQuestion = arguments?.getParcelableArrayList("KEY_GAME_QUESTION")!!
        data = arguments?.getParcelable("KEY_GAME_WORDS")!!
        column = arguments?.getInt("KEY_POSITION")!!
    }

    override fun initLib() {
    }

    override fun initUI() {
        // The listener slot is static, so only the page that most recently ran initUI receives
        // onShowButtonClicked.
        GameWordReviewActivity.setWordShowAnswerListener(this)

        adapter = GameWordReviewAdapter(context, gameQuestion)
        // RecyclerView allows stable ids to be set only before the adapter is attached, so this
        // call has to come before setting rvWord.adapter.
        adapter.setHasStableIds(true)
        adapter.columns = column
        adapter.rows = data.gameSettings.rows
        adapter.state = AppConstant.STATE_ANSWER
        view!!.rvWord.layoutManager = LinearLayoutManager(context)
        view!!.rvWord.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    override fun initAction() {
        adapter.listener = {

        }

        view!!.btnShowAnswer.setOnClickListener {
            // The label names the view that the next click will show: going from true to false
            // sets STATE_QUESTION and the label "Show Answer".
            showAnswer = !showAnswer
            adapter.state = if (!showAnswer) { AppConstant.STATE_QUESTION } else { AppConstant.STATE_ANSWER }
            view!!.btnShowAnswer.text = if (!showAnswer) { "Show Answer" } else { "Show Question" }
            adapter.notifyDataSetChanged()
        }
    }

    override fun initProcess() {
    }

    /**
     * This repeats the button toggle for outside callers, and view!! throws if the fragment's view
     * is gone.
     */
    override fun onShowButtonClicked() {
        showAnswer = !showAnswer
        adapter.state = if (!showAnswer) { AppConstant.STATE_QUESTION } else { AppConstant.STATE_ANSWER }
        view!!.btnShowAnswer.text = if (!showAnswer) { "Show Answer" } else { "Show Question" }
        adapter.notifyDataSetChanged()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(true)
        // The refresh runs only when the fragment is already shown and is becoming the user's
        // page.
        if (this.isVisible) {
            if (isVisibleToUser) {
                //we check that the fragment is becoming visible
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume resets the page to state 1 and the label to "Show Question".
        showAnswer = true
        adapter.state = AppConstant.STATE_ANSWER
        // showAnswer was just set to true, so this always yields "Show Question".
        view!!.btnShowAnswer.text = if (!showAnswer) { "Show Answer" } else { "Show Question" }
        adapter.notifyDataSetChanged()
    }

    override fun getLayoutResource(): Int = R.layout.fragment_game_word_review

}
