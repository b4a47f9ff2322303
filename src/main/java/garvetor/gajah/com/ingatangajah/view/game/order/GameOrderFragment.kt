/*
 * Shows the images of one game and collects the player's order answers to send for scoring. The
 * images appear in a grid in the memorize and recall states, and in any other state in a
 * horizontal list that snaps to one item; a side list shows the row numbers. When the host
 * activity reports that the game has ended and the player confirms, the fragment turns each entry
 * of gameOrder into an Order. It sends those Orders, the game settings and the play times through
 * GameOrderPresenter, which calls back goToResult or error. The arguments must be read in
 * initIntent before initUI uses data, and initUI must create adapter before initAction uses it.
 */
package garvetor.gajah.com.ingatangajah.view.game.order

import android.support.v4.view.ViewCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.widget.Toast
import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseFragment
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.request.GameImageAnswerRequest
import garvetor.gajah.com.ingatangajah.repository.response.GameImageResponse
import garvetor.gajah.com.ingatangajah.repository.response.GameImageResultResponse
import garvetor.gajah.com.ingatangajah.repository.response.Order
import garvetor.gajah.com.ingatangajah.utils.MessageFactory
import garvetor.gajah.com.ingatangajah.view.adapter.GameOrderAdapter
import garvetor.gajah.com.ingatangajah.view.adapter.model.GameOrder
import garvetor.gajah.com.ingatangajah.view.adapter.viewpager.GameOrderIndexAdapter
import kotlinx.android.synthetic.main.fragment_game_order.*
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.info
import org.jetbrains.anko.support.v4.startActivity

class GameOrderFragment : BaseFragment(), GameOrderView, GameOrderActivity.GameEndListener, AnkoLogger {


    private lateinit var presenter: GameOrderPresenter
    /**
     * Compared against AppConstant.STATE_MEMORIZE and STATE_RECALL to pick the layout, and also
     * passed to the adapter.
     */
    private var state = 0
    private var gameId = 0
    /**
     * One entry per image in data.data, in the same order; it is handed to the adapter empty and
     * filled by iniData.
     */
    var gameOrder: MutableList<GameOrder> = mutableListOf()
    var answers: MutableList<Order> = mutableListOf()
    /**
     * Row numbers 1 to rows for the side list, filled in initUI after its adapter is built.
     */
    var indexes: MutableList<Int> = mutableListOf()
    private val disposableManager = DisposableManager()

    override fun getLayoutResource(): Int = R.layout.fragment_game_order

    override fun initProcess() {
    }

    override fun initIntent() {
        // All keys are set by newInstance. The `!!` throws if the fragment is built without
        // arguments or without a game image. The state defaults to 0 when the key is absent.
        data = arguments?.getParcelable<GameImageResponse>("KEY_GAME_IMAGE")!!
        state = arguments?.getInt("KEY_GAME_STATE", 0)!!
        gameId = arguments?.getInt("KEY_GAME_ID", 0)!!
    }

    companion object {
        /**
         * The keys here must match those read in initIntent.
         */
        fun newInstance(data: GameImageResponse, state: Int, gameId: Int): GameOrderFragment {
            val fragment = GameOrderFragment()
            fragment.arguments = bundleOf("KEY_GAME_IMAGE" to data, "KEY_GAME_STATE" to state, "KEY_GAME_ID" to gameId)
            return fragment
        }
    }

    lateinit var adapter: GameOrderAdapter
    lateinit var data: GameImageResponse
    lateinit var indexAdapter: GameOrderIndexAdapter
    override fun initUI() {
        adapter = GameOrderAdapter(context, gameOrder)
        adapter.column = data.gameSettings.columns
        adapter.setHasStableIds(true)
        adapter.state = state
        // For example, STATE_MEMORIZE with 4 columns lays out 4 images per row; any other state
        // lays them out in a single horizontal row.
        when (state) {
            AppConstant.STATE_MEMORIZE, AppConstant.STATE_RECALL -> {
                rv_game_order.layoutManager = GridLayoutManager(context, data.gameSettings.columns)
            }
            else -> {
                rv_game_order.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                LinearSnapHelper().attachToRecyclerView(rv_game_order)

            }
        }
        rv_game_order.adapter = adapter
        // Must run after adapter is assigned, because it notifies that adapter.
        iniData()

        indexAdapter = GameOrderIndexAdapter(context, indexes)
        indexAdapter.column = data.gameSettings.columns

        rvIndex.layoutManager = LinearLayoutManager(context)
        rvIndex.adapter = indexAdapter

        // For example, 3 rows gives [1, 2, 3].
        indexes.addAll((1..data.gameSettings.rows))
        indexAdapter.notifyDataSetChanged()
        indexAdapter.listener = {

        }
        ViewCompat.setNestedScrollingEnabled(rv_game_order, false)
        ViewCompat.setNestedScrollingEnabled(rvIndex, false)
    }

    private fun iniData() {
        for (it in data.data) {
            // The image's order number is stored as text.
            gameOrder.add(GameOrder(it.id, it.image, "", it.order.toString()))
        }
        adapter.notifyDataSetChanged()
    }

    override fun initLib() {
        // The `!!` throws if the fragment is not attached to a context.
        presenter = GameOrderPresenter(this, disposableManager, context!!)
        // Registers this fragment with the activity so that onGameEnd is called on it.
        GameOrderActivity.setGameListener(this)
    }

    override fun initAction() {
        adapter.listener = {
        }
    }


    /**
     * Nothing is sent unless the player confirms; declining leaves the game as it is.
     */
    override fun onGameEnd(userMemorizeTime: Long, userRecallTime: Long) {
        MessageFactory.showDoneAlert(context, getString(R.string.title_end_game), getString(R.string.message_end_game_to_result), getString(R.string.btn_end_game_to_result), object : MessageFactory.Companion.MyDialogActionListener {
            override fun onPositiveAnswer() {
                // Starts over, so a send retried after a failure carries each answer once.
                answers.clear()
                gameOrder.forEach {
                    // An answer of "3" becomes 3, and a null or blank answer becomes -1.
                    answers.add(Order(id = it.id, order = if (it.answer.isNullOrBlank()) -1 else it.answer!!.toInt(), image = it.img))
                }
                // The Long times are narrowed with toInt, which keeps only their low 32 bits.
                data.gameSettings.userMemorize = userMemorizeTime.toInt()
                data.gameSettings.userRecall = userRecallTime.toInt()
                val request = GameImageAnswerRequest(data.gameSettings, data.data, answers)
                info("MANTAP " + request.toString())
                presenter.postAnswer(request, gameId)
                // The loading dialog stays open until goToResult or error hides it.
                MessageFactory.showLoadingSendResult(context)

            }

            override fun onNegativeAnswer() {

            }

        })
    }

    override fun onVisibleMemorizeClicked(isHide: Boolean) {
        adapter.isHide = isHide
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // Disposes the requests the presenter added to this manager.
        disposableManager.dispose()
        super.onDestroy()
    }

    override fun goToResult(body: GameImageResultResponse?) {
        MessageFactory.hideLoading()
        // The body may be null; the host activity is finished so that going back does not return
        // to the game.
        startActivity<GameOrderResultActivity>("KEY_RESULT" to body)
        activity?.finish()
    }

    override fun error(message: String?) {
        MessageFactory.hideLoading()
        Toast.makeText(activity, message
                ?: "Oops something went wrong, Please Try Again", Toast.LENGTH_SHORT).show()

    }
}
