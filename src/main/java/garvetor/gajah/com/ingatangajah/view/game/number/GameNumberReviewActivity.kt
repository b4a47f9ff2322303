/*
 * Replays a finished number game as a grid of answers beside a column of row numbers. initIntent
 * reads the GameNumberResultResponse stored under "KEY_REVIEW_DATA" and sizes the grid to its
 * column count. It then fills the answer and index lists, which the two adapters hold by
 * reference, and notifies each adapter after its list is filled. The Show Answer button switches
 * the answer adapter between STATE_ANSWER and STATE_QUESTION and redraws it. The back button and
 * the toolbar home item both call onBackPressed.
 */
package garvetor.gajah.com.ingatangajah.view.game.number

import android.support.v4.view.ViewCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.MenuItem
import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.model.GameNumberAnswerResult
import garvetor.gajah.com.ingatangajah.repository.response.GameNumberResultResponse
import garvetor.gajah.com.ingatangajah.view.adapter.GameNumberIndexAdapter
import garvetor.gajah.com.ingatangajah.view.adapter.GameNumberReviewAdapter
import kotlinx.android.synthetic.main.activity_game_number_review.*

class GameNumberReviewActivity : BaseActivity() {

    private lateinit var adapter: GameNumberReviewAdapter
    // The adapter is given this same list, so items added here become its data once it is
    // notified.
    private val answers: MutableList<GameNumberAnswerResult> = mutableListOf()
    // Starts true to match the initial STATE_ANSWER set on the adapter. If the two disagreed, the
    // first tap would not change what is shown.
    private var showAnswer = true
    private lateinit var data: GameNumberResultResponse
    private val indexes: MutableList<Int> = mutableListOf()
    lateinit var indexAdapter: GameNumberIndexAdapter

    override fun getLayoutResource(): Int {
        return R.layout.activity_game_number_review
    }

    override fun initIntent() {
        data = intent.getParcelableExtra("KEY_REVIEW_DATA")

        adapter = GameNumberReviewAdapter(this, answers)
        adapter.setHasStableIds(true)
        // The adapter's column value and the grid's span count both come from
        // gameSettings.columns, so each row of items lines up with one grid row.
        adapter.column = data.gameSettings.columns
        adapter.state = AppConstant.STATE_ANSWER
        rvGameNumber.layoutManager = GridLayoutManager(this, data.gameSettings.columns)
        rvGameNumber.adapter = adapter

        // The adapter was created over the still-empty list, so it must be notified after this
        // fill.
        answers.addAll(data.data)
        adapter.notifyDataSetChanged()

        indexAdapter = GameNumberIndexAdapter(this, indexes)
        indexAdapter.setHasStableIds(true)
        rvIndex.layoutManager = LinearLayoutManager(this)
        rvIndex.adapter = indexAdapter
        // A 20-column grid gets two index entries per row
        if (data.gameSettings.columns == 20) {
            // For example, 10 rows of 20 columns give index entries 1 to 20.
            indexes.addAll(1..(data.gameSettings.rows * 2))
        } else {
            // For example, 10 rows of any other column count give index entries 1 to 10.
            indexes.addAll(1..(data.gameSettings.rows))
        }
        indexAdapter.notifyDataSetChanged()

        ViewCompat.setNestedScrollingEnabled(rvIndex, false)
        ViewCompat.setNestedScrollingEnabled(rvGameNumber, false)

    }

    override fun initUI() {

    }

    override fun initAction() {
        btnShowAnswer.setOnClickListener {
            showAnswer = !showAnswer
            // From the start state, a tap sets showAnswer to false, switches the adapter to
            // STATE_QUESTION, and labels the button "Show Answer".
            adapter.state = if (!showAnswer) AppConstant.STATE_QUESTION else AppConstant.STATE_ANSWER
            val text = if (!showAnswer)
                "Show Answer"
            else
                "Show Question"

            btnShowAnswer.text = text
            // This rebinds every item, so rows already drawn pick up the new state.
            adapter.notifyDataSetChanged()
        }
        adapter.listener = {
        }
        indexAdapter.listener = {

        }

        btnBack.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar home item acts as back, and the call still falls through to super.
        if (item?.itemId == android.R.id.home)
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
