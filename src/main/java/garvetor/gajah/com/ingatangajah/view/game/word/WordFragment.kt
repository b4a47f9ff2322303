/*
 * Shows the word rows of one game column in a vertical RecyclerView. newInstance packs the word
 * data, game state, column index and question list into the arguments, initIntent reads them back,
 * and initUI hands them to a GameWordAdapter. initUI depends on initIntent having run first, since
 * it reads the lateinit data and the loaded question list. After setup the fragment registers
 * itself with GameWordFragment, which then calls onColumnChanged; that callback and onPause both
 * return the list to its first row.
 */
package garvetor.gajah.com.ingatangajah.view.game.word

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseFragment
import garvetor.gajah.com.ingatangajah.repository.response.GameWordResponse
import garvetor.gajah.com.ingatangajah.view.adapter.GameWordAdapter
import garvetor.gajah.com.ingatangajah.view.adapter.model.GameOrder

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.info

class WordFragment : BaseFragment(), AnkoLogger, GameWordFragment.ColumnChangeListener {
    private var state = 0
    private var columns = 0
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var data: GameWordResponse
    var gameQuestion: List<GameOrder> = ArrayList()
    private lateinit var adapter: GameWordAdapter

    companion object {
        /**
         * The column index is stored under "KEY_POSITION" and read back into columns by
         * initIntent.
         */
        fun newInstance(
            data: GameWordResponse,
            state: Int,
            coulmn: Int,
            gameQuestion: List<GameOrder>
        ): WordFragment {
            val fragment = WordFragment()

            fragment.arguments = bundleOf(
                "KEY_GAME_WORDS" to data, "KEY_POSITION" to coulmn, "KEY_GAME_STATE" to state, "KEY_GAME_QUESTION" to gameQuestion
            )

            return fragment
        }
    }

    override fun getLayoutResource(): Int = R.layout.fragment_word

    override fun initLib() {
    }

    override fun initProcess() {
    }

    override fun initIntent() {
        // getInt falls back to 0 for a missing key, so the !! here throws only when the fragment
        // has no arguments at all.
        state = arguments?.getInt("KEY_GAME_STATE", 0)!!
        columns = arguments?.getInt("KEY_POSITION", 0)!!
        data = arguments?.getParcelable("KEY_GAME_WORDS")!!
        // The questions are read back as a parcelable ArrayList, and the !! throws if that entry
        // is absent.
        gameQuestion = arguments?.getParcelableArrayList<GameOrder>("KEY_GAME_QUESTION")!!
        info("word state $state")
    }

    override fun initUI() {
        // The adapter takes the row count from the game settings and the column index from the
        // arguments, so one fragment renders one column.
        adapter = GameWordAdapter(
            context,
            gameQuestion,
            columns,
            data.gameSettings.rows
        )
        // Stable ids let RecyclerView match items to existing views across the
        // notifyDataSetChanged call below; the adapter must return consistent ids for this.
        adapter.setHasStableIds(true)
        adapter.state = state
        linearLayoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rvWord).layoutManager = linearLayoutManager
        view!!.findViewById<RecyclerView>(R.id.rvWord).adapter = adapter
        adapter.notifyDataSetChanged()
        // Registers through a static call on GameWordFragment so that later column changes reach
        // onColumnChanged on this instance.
        GameWordFragment.setGameListener(this)
    }

    override fun initAction() {
        adapter.listener = {

        }
    }

    override fun onColumnChanged(position: Int) {
        // The view!! throws once the fragment view is destroyed, so this callback expects the view
        // to exist when it is called.
        if (view!!.findViewById<RecyclerView>(R.id.rvWord) != null)
            view!!.findViewById<RecyclerView>(R.id.rvWord).scrollToPosition(0)

    }

    override fun onPause() {
        // Resetting the scroll before pausing means the list shows its first row when the fragment
        // comes back.
        if (view!!.findViewById<RecyclerView>(R.id.rvWord) != null)
            view!!.findViewById<RecyclerView>(R.id.rvWord).scrollToPosition(0)
        super.onPause()
    }

}
