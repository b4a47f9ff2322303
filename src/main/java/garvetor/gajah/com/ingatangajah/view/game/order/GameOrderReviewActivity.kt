/*
 * Replays a finished game as a grid, using the result read from "KEY_REVIEW_DATA". The grid's
 * column count comes from the game settings, and a side list numbers each row from 1 to rows. A
 * button flips the grid adapter between its answer state and its question state. The fields
 * declared at the bottom are initialised when the object is built, so initIntent can use answers
 * and indexes straight away. The adapters are created in initIntent and used in initAction.
 */
package garvetor.gajah.com.ingatangajah.view.game.order

import android.support.v4.view.ViewCompat
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.widget.ImageButton

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.model.AnswerResultImage
import garvetor.gajah.com.ingatangajah.repository.response.GameImageResultResponse
import garvetor.gajah.com.ingatangajah.view.adapter.GameImageReviewAdapter
import garvetor.gajah.com.ingatangajah.view.adapter.viewpager.GameOrderIndexAdapter

class GameOrderReviewActivity : BaseActivity() {

    private lateinit var data: GameImageResultResponse

    override fun initIntent() {
        data = intent.getParcelableExtra("KEY_REVIEW_DATA")

        // The adapter is built over the answers list object itself, so the items added to answers
        // below are the ones it shows.
        adapter = GameImageReviewAdapter(this, answers)
        adapter.column = data.gameSettings.columns
        adapter.setHasStableIds(true)
        adapter.state = AppConstant.STATE_ANSWER

        // The grid uses the game's column count. For example, 4 columns and 12 answers lay out as
        // 3 rows.
        findViewById<RecyclerView>(R.id.rv_game_order).layoutManager = GridLayoutManager(this, data.gameSettings.columns)
        findViewById<RecyclerView>(R.id.rv_game_order).adapter = adapter

        answers.addAll(data.data)

        indexAdapter = GameOrderIndexAdapter(this, indexes)
        indexAdapter.column = data.gameSettings.columns
        findViewById<RecyclerView>(R.id.rvIndex).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvIndex).adapter = indexAdapter

        // For example, rows 3 gives indexes [1, 2, 3], one label per grid row. The list changed
        // after it was attached, so it needs an explicit notify.
        indexes.addAll(1..data.gameSettings.rows)
        indexAdapter.notifyDataSetChanged()

        indexAdapter.listener = {
        }

        // Nested scrolling is turned off on both lists, so neither one passes its scrolling to a
        // parent.
        ViewCompat.setNestedScrollingEnabled(findViewById<RecyclerView>(R.id.rv_game_order), false)
        ViewCompat.setNestedScrollingEnabled(findViewById<RecyclerView>(R.id.rvIndex), false)
    }

    override fun getLayoutResource(): Int{
        return R.layout.activity_game_order_review
    }

    override fun initUI() {
    }

    override fun initAction() {
        findViewById<AppCompatButton>(R.id.btnShowAnswer).setOnClickListener {
            // Each press flips the flag. The new label names the state that the next press will
            // switch to.
            showAnswer = !showAnswer
            adapter.state = if (!showAnswer) AppConstant.STATE_QUESTION else AppConstant.STATE_ANSWER
            val btn = findViewById<AppCompatButton>(R.id.btnShowAnswer)
            btn.text = if (!showAnswer) "Show Answer" else "Show Question"
            // A full refresh makes every cell redraw in the new state.
            adapter.notifyDataSetChanged()
        }

        adapter.listener = {
        }
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }
    }

    private lateinit var adapter: GameImageReviewAdapter
    private lateinit var indexAdapter: GameOrderIndexAdapter
    private var answers: MutableList<AnswerResultImage> = mutableListOf()
    /**
     * This starts true to match the STATE_ANSWER set in initIntent.
     */
    private var showAnswer = true
    /**
     * These are the row numbers shown beside the grid.
     */
    var indexes: MutableList<Int> = mutableListOf()

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The toolbar home arrow acts as back. The call still falls through to super.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
