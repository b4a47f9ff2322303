/*
 * Shows one game's words as pages in a ViewPager, collects the player's answers and sends them to
 * be scored when the game ends. The arguments stored by newInstance are read back into data, state
 * and gameId, and initData then builds gameOrder with one entry per word, which the page adapter
 * also receives. Answer changes from the pages' view holders arrive through changeAnswer and are
 * written into gameOrder by position. On game end, a confirmed dialog turns gameOrder into a
 * request for the presenter, which answers through error or goToResult.
 */
package garvetor.gajah.com.ingatangajah.view.game.word

import android.support.v4.view.ViewPager
import android.widget.TextView
import android.widget.Toast

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseFragment
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.repository.model.Word
import garvetor.gajah.com.ingatangajah.repository.request.GameWordAnswerRequest
import garvetor.gajah.com.ingatangajah.repository.response.GameWordResponse
import garvetor.gajah.com.ingatangajah.repository.response.GameWordResultResponse
import garvetor.gajah.com.ingatangajah.utils.MessageFactory
import garvetor.gajah.com.ingatangajah.view.adapter.GameWordAdapter
import garvetor.gajah.com.ingatangajah.view.adapter.model.GameOrder
import garvetor.gajah.com.ingatangajah.view.adapter.viewpager.ViewPagerAdapter

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.info
import org.jetbrains.anko.startActivity

class GameWordFragment : BaseFragment(), GameWordView, GameWordActivity.GameEndListener,
        GameWordAdapter.GameWordViewHolder.OnWordChangedListener, AnkoLogger {



    /**
     * Receives the 1-based number of the page just selected.
     */
    interface ColumnChangeListener {
        fun onColumnChanged(position: Int)
    }

    private lateinit var presenter: GameWordPresenter
    private var gameId: Int = 0
    private val disposableManager = DisposableManager()
    lateinit var data : GameWordResponse
    private var state = 0
    private lateinit var vpAdapter : ViewPagerAdapter
    var gameOrder : MutableList<GameOrder> = mutableListOf()
    var answers : MutableList<Word> = mutableListOf()

    companion object {
        // Held in the companion object, so one receiver is shared by every instance of this
        // fragment.
        var listener : ColumnChangeListener? = null
        fun newInstance(data : GameWordResponse, state : Int, gameId : Int) : GameWordFragment {
            val fragment = GameWordFragment()
            // These keys must match the ones read back in initIntent.
            fragment.arguments = bundleOf("KEY_GAME_WORDS" to data, "KEY_GAME_STATE" to state,
                    "KEY_GAME_ID" to gameId)
            return fragment
        }

        // Replaces any earlier listener, so only the last one set is notified.
        fun setGameListener(listener : ColumnChangeListener){
            this.listener = listener
        }
    }

    override fun getLayoutResource(): Int = R.layout.fragment_game_word

    override fun initLib() {
        presenter = GameWordPresenter(this, disposableManager, context!!)
        // Registers this instance with both class-level setters, which is how onGameEnd and
        // changeAnswer reach it.
        GameWordActivity.setGameListener(this)
        GameWordAdapter.GameWordViewHolder.setWordChangedListner(this)
    }

    override fun initIntent() {
        // A missing words argument throws a NullPointerException here; the two getInt calls
        // default to 0, so their !! fails only when arguments itself is null.
        data = arguments?.getParcelable("KEY_GAME_WORDS")!!
        state = arguments?.getInt("KEY_GAME_STATE", 0)!!
        gameId = arguments?.getInt("KEY_GAME_ID", 0)!!
        info("word fragment state $state")
    }

    override fun initUI() {
        // Must run before the adapter is built, because the adapter is given gameOrder and reads
        // it from then on.
        initData()
        vpAdapter = ViewPagerAdapter(childFragmentManager, data, gameOrder, state, data.gameSettings.columns)
        view!!.findViewById<ViewPager>(R.id.vpWord).adapter = vpAdapter
        // The counter starts on the first page; with 5 columns it shows "1/5".
        view!!.findViewById<TextView>(R.id.tvCounter).text="1/"+data.gameSettings.columns
        view!!.findViewById<ViewPager>(R.id.vpWord).offscreenPageLimit = 0
        view!!.findViewById<ViewPager>(R.id.vpWord).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // position is 0-based, so page index 2 with 5 columns shows "3/5" and the listener
                // receives 3.
                view!!.findViewById<TextView>(R.id.tvCounter).text = "${position + 1}/${data.gameSettings.columns}"
                listener?.onColumnChanged(position +1)
                vpAdapter.getItem(0).setUserVisibleHint(true)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

    }

    private fun initData() {
        // Adds entries in the order of data.data, so an index into gameOrder is the same as the
        // word's position, which changeAnswer relies on.
        for (word in data.data){
            gameOrder.add(GameOrder(word.id, "", "", word.name))
        }
    }

    override fun initAction() {

    }

    override fun initProcess() {

    }

    override fun onVisibleMemorizeClicked(isHide: Boolean) {
    }

    override fun onGameEnd(userMemorizeTime: Long, userRecallTime: Long) {
        MessageFactory.showDoneAlert(context, getString(R.string.title_end_game),
                getString(R.string.message_end_game_to_result), getString(R.string.btn_end_game_to_result),
                object : MessageFactory.Companion.MyDialogActionListener {
                    override fun onPositiveAnswer() {
                        // Starts over, so a send retried after a failure carries each answer once.
                        answers.clear()
                        for (order in gameOrder){
                            var answer : String
                            // A null or blank answer is sent as "-1"; for example "  " becomes
                            // "-1", while a filled answer is sent unchanged.
                            if (order.answer.isNullOrBlank())
                                answer = "-1"
                            else
                                answer = order.answer!!
                            answers.add(Word(order.id, answer))
                        }

                        // toInt keeps only the low 32 bits, so a time above Int.MAX_VALUE would
                        // wrap.
                        data.gameSettings.userMemorize = userMemorizeTime.toInt()
                        data.gameSettings.userRecall = userRecallTime.toInt()
                        // answers is built from gameOrder, so it has the same length and order as
                        // data.data.
                        val request = GameWordAnswerRequest(data.gameSettings, data.data, answers)
                        info("MANTAP $request")
                        presenter.postAnswer(request, gameId)
                        // This loading dialog is hidden again in error or goToResult, whichever
                        // the presenter calls.
                        MessageFactory.showLoadingSendResult(context)
                    }

                    override fun onNegativeAnswer() {

                    }
                })
    }

    override fun error(message: String?) {
        MessageFactory.hideLoading()
        // A null message falls back to the fixed text.
        Toast.makeText(activity, message?:"Oops something went wrong, Please Try Again", Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        // Disposing cancels any pending answer request, so its callbacks don't reach this fragment
        // after it is destroyed.
        disposableManager.dispose()
        super.onDestroy()
    }

    override fun goToResult(body: GameWordResultResponse?) {
        MessageFactory.hideLoading()
        // The body is passed on even when null; finishing the activity means Back does not return
        // to the ended game.
        activity!!.startActivity<GameWordResultActivity>("KEY_RESULT" to body)
        this.activity?.finish()
    }

    override fun changeAnswer(position: Int, answer: String?) {
        // position must lie within gameOrder, or this throws IndexOutOfBoundsException; a null
        // answer is kept and later sent as "-1".
        gameOrder[position].answer = answer
    }

}
