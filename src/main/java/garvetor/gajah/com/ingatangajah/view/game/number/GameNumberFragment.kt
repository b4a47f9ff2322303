/*
 * Runs one screen of a number memory game: it reads the game data, state, highlight size and game
 * id from its arguments, then shows the digits in a grid beside a column of row numbers. In the
 * memorize state the digits are grouped into chunks, and a single highlight moves across them with
 * the left and right buttons or with a tap on a chunk already reached. In other states each digit
 * is its own cell, and the first block of digits is highlighted at setup. The fields position,
 * highlightCount, columnCounter and step carry the highlight state between calls. When the
 * activity reports the game end, a confirmed dialog collects the answers and posts them through
 * the presenter, and the result or error callback closes the loading dialog.
 */
package garvetor.gajah.com.ingatangajah.view.game.number

import android.support.v4.view.ViewCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.Toast
import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseFragment
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.model.GameOrderNumber
import garvetor.gajah.com.ingatangajah.repository.model.GameOrderNumberHighlight
import garvetor.gajah.com.ingatangajah.repository.request.GameNumberAnswerRequest
import garvetor.gajah.com.ingatangajah.repository.response.GameNumberResponse
import garvetor.gajah.com.ingatangajah.repository.response.GameNumberResultResponse
import garvetor.gajah.com.ingatangajah.utils.MessageFactory
import garvetor.gajah.com.ingatangajah.view.adapter.GameNumberAdapter
import garvetor.gajah.com.ingatangajah.view.adapter.GameNumberIndexAdapter
import garvetor.gajah.com.ingatangajah.view.adapter.GameNumberMemorizeAdapter
import kotlinx.android.synthetic.main.fragment_game_number.*
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.info
import org.jetbrains.anko.support.v4.startActivity

class GameNumberFragment: BaseFragment(), GameNumberView, GameNumberActivity.GameEndListener, AnkoLogger {

    lateinit var data: GameNumberResponse
    lateinit var adapter: GameNumberAdapter
    lateinit var memorizeAdapter: GameNumberMemorizeAdapter
    lateinit var indexAdapter: GameNumberIndexAdapter
    private lateinit var presenter: GameNumberPresenter
    private var column = 0
    private var modulus = 0
    /**
     * Digit count at the end of the current grid row; it starts at one row's width and
     * setIncrementHighlightStep moves it on one row at a time.
     */
    private var columnCounter = 0
    private var state: Int = 0
    /**
     * Number of digits up to and including the currently highlighted block in the per-digit grid.
     */
    private var highlightCount = 0
    private var step = 0
    private var gameId = 0
    /**
     * Index into gameOrderHighlight of the chunk that holds the highlight; it starts at 0,
     * matching the chunk that iniData highlights first.
     */
    private var position = 0
    var gameOrder: MutableList<GameOrderNumber> = mutableListOf()
    /**
     * isHighlight marks the single current chunk and is moved around, while isHighlighted is only
     * ever set to true and marks chunks already reached, which are the ones a tap may jump back
     * to.
     */
    var gameOrderHighlight: MutableList<GameOrderNumberHighlight> = mutableListOf()
    var answers: MutableList<Int> = mutableListOf()
    private var indexes = mutableListOf<Int>()
    private val disposableManager = DisposableManager()
    /**
     * Replaced in initIntent, which falls back to 2 when the argument is absent.
     */
    private var HIGHLIGHT_STEP = 4 // default value

    companion object {
        /**
         * Stores the arguments under the same keys that initIntent reads back; the data goes in as
         * a parcelable because initIntent reads it with getParcelable.
         */
        fun newInstance(data: GameNumberResponse, highlight: Int, state: Int, gameId: Int): GameNumberFragment =
                GameNumberFragment().apply {
                    arguments = bundleOf(
                            "KEY_GAME_NUMBER" to data,
                            "KEY_HIGHLIGHT" to highlight,
                            "KEY_GAME_STATE" to state,
                            "KEY_GAME_ID" to gameId
                    )
                }
    }

    override fun getLayoutResource(): Int = R.layout.fragment_game_number

    override fun initLib() {
        // context!! throws if the fragment is not attached. Registering with GameNumberActivity is
        // what routes onGameEnd and onVisibleMemorizeClicked to this fragment.
        presenter = GameNumberPresenter(this, disposableManager, context!!)
        GameNumberActivity.setGameListener(this)
    }

    override fun initIntent() {
        // The !! makes a missing game payload fail here, while the integer keys fall back to their
        // defaults.
        data = arguments?.getParcelable<GameNumberResponse>("KEY_GAME_NUMBER")!!
        state = arguments?.getInt("KEY_GAME_STATE", 0)!!
        HIGHLIGHT_STEP = arguments?.getInt("KEY_HIGHLIGHT", 2)!!
        gameId = arguments?.getInt("KEY_GAME_ID", 0)!!
        column = data.gameSettings.columns
        // columnCounter begins at the end of the first row.
        columnCounter = column
    }

    /**
     * Check game state for setup game grid first before setup
     * another widget RecyclerView
     */
    override fun initUI() {
        // Needs initIntent to have run first, since it reads data, column and HIGHLIGHT_STEP. The
        // recall state hides the chunk navigation buttons.
        btnLeft.visibility = if(state == AppConstant.STATE_RECALL) View.GONE else View.VISIBLE
        btnRight.visibility = if(state == AppConstant.STATE_RECALL) View.GONE else View.VISIBLE
        if(state == AppConstant.STATE_MEMORIZE) {
            memorizeAdapter = GameNumberMemorizeAdapter(context, gameOrderHighlight)
            memorizeAdapter.setHasStableIds(true)
            memorizeAdapter.column = column
            // Grid columns are the number of chunks per row: 10 columns with a step of 4 give 10 /
            // 4 = 2 plus 1 for the remainder, so 3 cells per row.
            val listHighlight = data.gameSettings.columns / HIGHLIGHT_STEP
            val columnHighlight = listHighlight + if(data.gameSettings.columns % HIGHLIGHT_STEP > 0) 1 else 0
            rvGameNumber.layoutManager = GridLayoutManager(context, columnHighlight)
            rvGameNumber.setHasFixedSize(true)
            memorizeAdapter.listener = { item: GameOrderNumberHighlight, position: Int ->
                // Move the highlight to a tapped item that was already shown and is not the
                // current one
                if(item.isHighlighted && position != this.position) {
                    item.isHighlight = true
                    item.isHighlighted = true
                    memorizeAdapter.notifyItemChanged(position)
                    gameOrderHighlight[this.position].isHighlight = false
                    memorizeAdapter.notifyItemChanged(this.position)
                    this.position = position
                }
            }
        } else {
            adapter = GameNumberAdapter(context, gameOrder)
            adapter.setHasStableIds(true)
            adapter.column = column
            adapter.state = state
            when(state) {
                AppConstant.STATE_MEMORIZE, AppConstant.STATE_RECALL -> {
                    // Recall gets one grid cell per digit, with the grid as wide as a game row.
                    rvGameNumber.layoutManager = GridLayoutManager(context, data.gameSettings.columns)
                }
            }
            adapter.listener = { item: GameOrderNumber ->

            }
        }
        rvGameNumber.setHasFixedSize(true)
        // Holds the digits left at each row end after full blocks; 10 columns with a step of 4
        // leave 2, and 0 means the rows divide evenly.
        modulus = column % HIGHLIGHT_STEP
        rvGameNumber.adapter = if(state == AppConstant.STATE_MEMORIZE) memorizeAdapter else adapter

        indexAdapter = GameNumberIndexAdapter(context, indexes)
        indexAdapter.setHasStableIds(true)
        rvIndex.layoutManager = LinearLayoutManager(context)
        rvIndex.adapter = indexAdapter
        // With 20 columns the index column lists twice the row count; otherwise it shows one
        // number per row.
        if(column == 20) {
            indexes.addAll(1..data.gameSettings.rows * 2)
        } else {
            indexes.addAll(1..data.gameSettings.rows)
        }
        indexAdapter.notifyDataSetChanged()
        /*
         * Setup game
         */
        iniData()
        // Runs after iniData has filled the lists. In the memorize state gameOrder stays empty, so
        // the size check inside leaves everything as it is; otherwise digits 0 to step - 1 light
        // up.
        incrementHighlight()
        ViewCompat.setNestedScrollingEnabled(rvIndex, false)
        ViewCompat.setNestedScrollingEnabled(rvGameNumber, false)
    }

    override fun initAction() {
        // Must run after initUI, which creates indexAdapter.
        indexAdapter.listener = { item: Int ->

        }
        // The buttons move the chunk highlight used in the memorize state.
        btnLeft.setOnClickListener {
            decrementHighlightMemorize()
        }
        btnRight.setOnClickListener {
            incrementHighlightMemorize()
        }
    }

    override fun initProcess() {

    }

    private fun decrementHighlightMemorize() {
        if(position < 0) return
        // At index 0 the position stays 0 and the item after it, if there is one, is cleared.
        if(position != 0) {
            position--
        }
        gameOrderHighlight[position].isHighlight = true
        memorizeAdapter.notifyItemChanged(position)
        if(position + 1 < gameOrderHighlight.size) {
            gameOrderHighlight[position + 1].isHighlight = false
            memorizeAdapter.notifyItemChanged(position + 1)
        }
    }

    private fun incrementHighlightMemorize() {
        // Stops at the last chunk, so a right press there does nothing.
        if(position < gameOrderHighlight.size - 1) {
            position++
            if(position > 0) {
                gameOrderHighlight[position - 1].isHighlight = false
                memorizeAdapter.notifyItemChanged(position - 1)
            }
            gameOrderHighlight[position].isHighlight = true
            // Once set, isHighlighted stays true, which lets a later tap jump back to this chunk.
            gameOrderHighlight[position].isHighlighted = true
            memorizeAdapter.notifyItemChanged(position)
            // Keeps the newly highlighted chunk on screen.
            rvGameNumber.scrollToPosition(position)
        }
    }

    private fun incrementHighlight() {
        setIncrementHighlightStep()
        // A block is highlighted only if all of it fits inside gameOrder; with the list empty
        // nothing happens.
        if(highlightCount + step <= gameOrder.size) {
            highlightCount += step
            if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "Increase HighlightCount : $highlightCount currunt step $step column counter $columnCounter")
            val index: Int = highlightCount - 1
            // Covers the digits from highlightCount - step to highlightCount - 1. Starting from 0
            // with a step of 4, highlightCount becomes 4 and digits 0..3 light up; on the next
            // call with a step of 4 it becomes 8, and each i in 4..7 first clears i - 4, the block
            // before it.
            for(i in (index - (step - 1))..index) {
                when {
                    i - step >= 0 && step == HIGHLIGHT_STEP -> {
                        gameOrder[i - step].isHighlight = false
                        adapter.notifyItemChanged(i - step)
                    }
                    i - step >= 0 && step < HIGHLIGHT_STEP && HIGHLIGHT_STEP == 3 -> {
                        gameOrder[i - step].isHighlight = false
                        gameOrder[i - step - 2].isHighlight = false
                        adapter.notifyItemChanged(i - step)
                        adapter.notifyItemChanged(i - step - 2)

                    }
                    i - step >= 0 && step < HIGHLIGHT_STEP && HIGHLIGHT_STEP == 6 -> {
                        gameOrder[i - step].isHighlight = false
                        gameOrder[i - step - 2].isHighlight = false
                        gameOrder[i - step - 4].isHighlight = false

                        adapter.notifyItemChanged(i - step)
                        adapter.notifyItemChanged(i - step - 2)
                        adapter.notifyItemChanged(i - step - 4)

                    }
                }
                gameOrder[i].isHighlight = true
                gameOrder[i].isHighlighted = true
                adapter.notifyItemChanged(i)
            }
        }
    }

    private fun setIncrementHighlightStep() {
        // Moves columnCounter to the next row end only once highlightCount has passed it. Equality
        // does not count, so with 10 columns and highlightCount 10 it still points at 10.
        if(highlightCount > columnCounter) {
            columnCounter += column
        }
        // Uses the short step when exactly modulus digits remain in the row. With 10 columns, a
        // step of 4 and modulus 2, highlightCount 8 gives 10 - 8 = 2, so the step is 2; at 0 or 4
        // the full 4 is used.
        step = if(columnCounter - highlightCount == modulus && modulus != 0) modulus else HIGHLIGHT_STEP
    }

    private fun setDecrementHighlightStep() {
        if((columnCounter - column) != 0 && columnCounter > highlightCount) {
            columnCounter -= column
        }
        step = if(modulus != 0 && highlightCount == columnCounter && highlightCount - HIGHLIGHT_STEP != 0) modulus else HIGHLIGHT_STEP
    }

    /**
     * Moves the highlight one step back
     */
    private fun decrementHighlight() {
        setDecrementHighlightStep()
        if (highlightCount - step <= 1) {
        } else {
            if (highlightCount - HIGHLIGHT_STEP % columnCounter == 0 && modulus != 0 && highlightCount - HIGHLIGHT_STEP != 0) step = modulus
            highlightCount -= step
            if (highlightCount < 0) highlightCount = HIGHLIGHT_STEP
            if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "Decrease HighlightCount : $highlightCount currunt step $step column counter $columnCounter")
            val index: Int = highlightCount - 1
            (0..gameOrder.size - 1).forEach {
                gameOrder[it].isHighlight = false
            }
            adapter.notifyDataSetChanged()
            if (highlightCount == columnCounter - modulus) {
                step = HIGHLIGHT_STEP
            }
            //when more than one column it run on same step last index
            if (modulus != 0 && highlightCount % columnCounter == 0) {
                step = modulus
            }
            for(i in (index - (step - 1))..index) {
                if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "Decrease Highlight Index : $i")
                gameOrder[i].isHighlight = true
                adapter.notifyItemChanged(i)
            }
        }
    }

    /**
     * Receives the user's memorize and recall times; nothing is sent unless the dialog's positive
     * button is pressed.
     */
    override fun onGameEnd(userMemorizeTime: Long, userRecallTime: Long) {
        MessageFactory.showDoneAlert(context, getString(R.string.title_end_game), getString(R.string.message_end_game_to_result), getString(R.string.btn_end_game_to_result), object: MessageFactory.Companion.MyDialogActionListener {
            override fun onPositiveAnswer() {
                // Starts over, so a send retried after a failure carries each answer once.
                answers.clear()
                gameOrder.forEach {
                    val answer = it.answer
                    // Blank answers become -1, so answers holds one entry per digit, in gameOrder
                    // order.
                    answers.add(if(answer.isNullOrBlank()) "-1".toInt() else answer?.toInt()!!)
                }
                // Both times are narrowed to Int to fit the settings object.
                data.gameSettings.userMemorize = userMemorizeTime.toInt()
                data.gameSettings.userRecall = userRecallTime.toInt()
                // Records the highlight size that was used in the settings sent back.
                data.gameSettings.highlight = HIGHLIGHT_STEP
                val request = GameNumberAnswerRequest(this@GameNumberFragment.data.gameSettings,this@GameNumberFragment.data.data, answers)
                info("MANTAP ${request.toString()}")
                presenter.postAnswer(gameId, request)
                // This loading dialog is closed by either goToResult or error.
                MessageFactory.showLoadingSendResult(context)
            }

            override fun onNegativeAnswer() {
            }
        })
    }

    override fun onVisibleMemorizeClicked(isHide: Boolean) {
        // Stores the hide flag on the per-digit adapter and rebinds every cell.
        adapter.isHide = isHide
        adapter.notifyDataSetChanged()
    }

    private fun iniData() {
        if(state == AppConstant.STATE_MEMORIZE) {
            var snap = ""
            var step = HIGHLIGHT_STEP
            // Concatenates digits into a chunk text until the chunk closes; each chunk is built
            // from the index of its last digit and that text.
            for((index, value) in this.data.data.withIndex()) {
                snap += value.toString()
                step--
                if((index + 1) % column == 0 || step == 0) {
                    // A chunk closes at a row end or after HIGHLIGHT_STEP digits, whichever comes
                    // first. With 10 columns and a step of 4, each row yields the chunks 0-3, 4-7
                    // and 8-9, one for each cell of the 3-column grid set up in initUI.
                    gameOrderHighlight.add(GameOrderNumberHighlight(index,"", "", snap))
                    if (Log.isLoggable(loggerTag, Log.INFO)) Log.i(loggerTag, "Helo $snap")
                    step = HIGHLIGHT_STEP
                    snap = ""
                }
            }
            // The first chunk starts highlighted and visited, matching position 0; an empty
            // data.data makes this index throw.
            gameOrderHighlight[0].isHighlight = true
            gameOrderHighlight[0].isHighlighted = true
            memorizeAdapter.notifyDataSetChanged()
        } else {
            data.data.forEach {
                // One entry per digit, with the digit's text as its display value.
                gameOrder.add(GameOrderNumber(it,"", "", it.toString()))
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        // Disposes through the manager that initLib also handed to the presenter.
        disposableManager.dispose()
        super.onDestroy()
    }

    override fun goToResult(body: GameNumberResultResponse?) {
        // Closes the loading dialog opened in onGameEnd and opens the result screen with the
        // response, which may be null. Finishing the activity means Back does not return to the
        // game.
        MessageFactory.hideLoading()
        startActivity<GameNumberResultActivity>("KEY_RESULT" to body)
        activity?.finish()
    }

    override fun error(message: String?) {
        MessageFactory.hideLoading()
        // Falls back to a generic message when none is given.
        val toast = Toast.makeText(activity, message ?: "Oops something went wrong, Please Try Again", Toast.LENGTH_SHORT)
        toast.show()
    }
}
