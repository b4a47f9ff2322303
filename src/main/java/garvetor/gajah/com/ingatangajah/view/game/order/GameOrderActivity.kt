/*
 * Runs one image-order game session in a fixed sequence: a ready dialog, a start countdown, the
 * memorize timer, a recall dialog, a short countdown, then the recall timer. The session ends by
 * reporting the elapsed ticks of both phases to the listener held in the companion. Each timed
 * step is an RxJava one-second interval observed on the main thread and stored in the single
 * disposable field, so the end button, the back confirmation and onDestroy can stop whichever step
 * is current. The state field switches from memorize to recall and decides what the end button
 * does. Two fragments built from the intent data take turns in the same container.
 */
package garvetor.gajah.com.ingatangajah.view.game.order

import android.support.v4.app.Fragment
import android.view.MenuItem
import android.view.WindowManager
import android.widget.TextView

import garvetor.gajah.com.ingatangajah.BuildConfig
import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.response.GameImageResponse
import garvetor.gajah.com.ingatangajah.utils.MessageFactory
import garvetor.gajah.com.ingatangajah.utils.gone
import garvetor.gajah.com.ingatangajah.utils.setPing
import garvetor.gajah.com.ingatangajah.utils.toMinuteSecondTimer
import garvetor.gajah.com.ingatangajah.utils.visible
import garvetor.gajah.com.ingatangajah.view.game.creategame.CreateGameActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_game_order.*

import org.jetbrains.anko.startActivity

class GameOrderActivity : BaseActivity() {

    private lateinit var data: GameImageResponse
    private lateinit var dataRandom: GameImageResponse
    /**
     * Each phase overwrites this, so disposeDisposable only stops the subscription started last.
     */
    private var disposable: Disposable? = null
    private lateinit var memorizeFragment: Fragment
    private lateinit var recallFragment: Fragment
    private var isConcentration = false
    private var isReviewMode = false
    var state = AppConstant.STATE_MEMORIZE
    private var isHideQuestion = false
    private var userMemorizeTime = 0L
    private var userRecallTime = 0L

    private lateinit var memorize: String
    private lateinit var recall: String

    /**
     * Receives the final per-phase tick counts and the show/hide toggle of the memorize content.
     */
    interface GameEndListener {
        fun onGameEnd(userMemorizeTime: Long, userRecallTime: Long)
        fun onVisibleMemorizeClicked(isHide: Boolean)
    }

    private var isLinearMode = true

    companion object {
        /**
         * Held in the companion, so it is shared by every instance of this activity. Only the last
         * registered listener gets callbacks, and it stays set after this activity finishes.
         */
        var listener: GameEndListener? = null

        fun setGameListener(listener: GameEndListener) {
            Companion.listener = listener
        }
    }

    override fun initIntent() {
        // Blocks screenshots in release builds
        if (BuildConfig.BUILD_TYPE == "release")
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE
            )

        // These extras must all be present: getParcelableExtra and getStringExtra return null when
        // absent, and assigning that to the lateinit or non-null fields fails here.
        data = intent.getParcelableExtra("KEY_GAME_IMAGE")
        dataRandom = intent.getParcelableExtra("KEY_GAME_IMAGE_RANDOM")
        memorize = intent.getStringExtra("KEY_MEMORIZE")
        recall = intent.getStringExtra("KEY_RECALL")
        isReviewMode = intent.getBooleanExtra("KEY_GAME_REVIEW", false)
        val gameId = intent.getIntExtra("KEY_GAME_ID", 0)
        // The extras hold minutes; toInt throws on non-numeric text. For example, "5" becomes 300
        // seconds in the shared settings.
        data.gameSettings.memorizeTime = memorize.toInt() * 60
        data.gameSettings.recallTime = recall.toInt() * 60
        memorizeFragment = GameOrderFragment.newInstance(data, AppConstant.STATE_MEMORIZE, gameId)
        isConcentration = intent.getBooleanExtra("KEY_CONCENTRATION", false)

        // Gives the recall data the same settings, with the converted times, as the memorize data.
        dataRandom.gameSettings = data.gameSettings
        recallFragment = GameOrderFragment.newInstance(dataRandom, AppConstant.STATE_RECALL, gameId)
        initMemorizeTime()

        findViewById<TextView>(R.id.tvPing).setPing(this)
    }

    /**
     * The dialog's positive button is the only path into the countdown. The negative callback does
     * nothing, leaving the game waiting.
     */
    private fun initMemorizeTime() {
        gameToolbar.visible()
        MessageFactory.showDoneAlert(
                this, getString(R.string.title_ready_to_memorize),
                getString(R.string.message_ready_to_memorize),
                getString(R.string.btn_start_memorize),
                object : MessageFactory.Companion.MyDialogActionListener {
                    override fun onPositiveAnswer() {
                        startMemorizeCountdown()
                    }

                    override fun onNegativeAnswer() {
                    }
                }
        )
    }

    private fun startMemorizeCountdown() {
        countDown.visible()
        // A concentration game waits 60 ticks before starting, otherwise 10. The extra tick in
        // limit is where the content is revealed.
        val countDownTime = (if (isConcentration) 60 else 10).toLong()
        val limit = countDownTime + 1
        // interval first emits 0 after one second. takeUntil passes the matching tick and then
        // completes, so the limit branch runs exactly once.
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .repeat().takeUntil {
                    it == limit
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // With countDownTime 10, ticks 0 to 8 show 10 down to 2, tick 9 shows the
                    // ready line, tick 10 shows "GO !" and tick 11 reveals the game.
                    when (it) {
                        countDownTime - 1 -> countDown.text = "Neurons on the ready?!"
                        countDownTime -> countDown.text = "GO !"
                        limit -> {
                            countDown.gone()
                            countDown.text = ""
                            btnVisible.visible()
                            container_game_order.visible()
                            startMemorizeCounter()
                        }
                        else -> countDown.text = "${countDownTime - it}"
                    }
                }
    }

    private fun startMemorizeCounter() {
        // second is the value passed as the second argument of toMinuteSecondTimer. When it equals
        // 60, 0 is passed instead.
        var second = 60
        val time = memorize.toLong() * 60
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .repeat()
                .takeUntil { it == time }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Trace: tick 0 passes 0, then ticks 1 to 59 pass 59 down to 1. At tick 60
                    // second is 0, so 0 is passed, it drops to -1, and since it/60 is 1 it is
                    // reset to 60.
                    tvTimer.text = toMinuteSecondTimer(time - it, (if (second == 60) 0 else second))
                    second--
                    if (second <= 0) if (it / 60 != 0L) second = 60
                    // Keeps the last tick seen, so an early end reports how far the memorize phase
                    // got.
                    userMemorizeTime = it
                    if (it == time) {
                        memorizeEnd()
                    }
                }
    }

    /**
     * Reached from the timer's last tick or from the end button. The isFinishing check avoids
     * showing a dialog on an activity that is closing.
     */
    fun memorizeEnd() {
        container_game_order.gone()
        if (!isFinishing) {
            MessageFactory.showDoneAlert(
                    this, getString(R.string.title_time_to_recall),
                    getString(R.string.message_time_to_recall),
                    getString(R.string.btn_start_recall),
                    object : MessageFactory.Companion.MyDialogActionListener {
                        override fun onPositiveAnswer() {
                            startRecallCountdown()
                        }

                        override fun onNegativeAnswer() {
                        }
                    }
            )
        }
    }

    private fun startRecallCountdown() {
        countDown.visible()
        btnVisible.gone()
        // The state must change before handleGameStateChange so the end button switches to ending
        // the game.
        state = AppConstant.STATE_RECALL
        handleGameStateChange()
        // Swaps the recall fragment into the container while it is still hidden by the countdown.
        setFragmentTransaction(R.id.container_game_order, recallFragment, false)
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .repeat()
                .takeUntil { it == 6L }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Ticks 0 to 5 show 5 down to "GO !". Tick 6, the one takeUntil stops on,
                    // falls to else and starts the recall timer.
                    when (it) {
                        5L -> countDown.text = "GO !"
                        4L -> countDown.text = "1"
                        3L -> countDown.text = "2"
                        2L -> countDown.text = "3"
                        1L -> countDown.text = "4"
                        0L -> countDown.text = "5"
                        else -> {
                            countDown.gone()
                            container_game_order.visible()
                            startRecallCounter()
                        }
                    }
                }
    }

    /**
     * Mirrors startMemorizeCounter with the recall minutes, tracking userRecallTime and ending in
     * recallEnd.
     */
    private fun startRecallCounter() {
        var second = 60
        val time = recall.toLong() * 60
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .repeat()
                .takeUntil { it == time }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    tvTimer.text = toMinuteSecondTimer(time - it, (if (second == 60) 0 else second))
                    second--
                    if (second <= 0) if (it / 60 != 0L) second = 60
                    userRecallTime = it
                    if (it == time) {
                        recallEnd()
                    }
                }
    }

    fun recallEnd() {
        // Only notifies the listener; closing the screen and disposing the timer are left to the
        // receiver or to the end-button path.
        listener?.onGameEnd(userMemorizeTime, userRecallTime)
    }

    /**
     * Relies on memorize and memorizeFragment set in initIntent, so it must run after it. The
     * container stays hidden until the memorize countdown finishes.
     */
    override fun initUI() {
        tvTitle.text = getString(R.string.title_image)
        // Shows the full memorize time, e.g. "5" gives 300, before any tick arrives.
        tvTimer.text = toMinuteSecondTimer(memorize.toLong() * 60, 0)
        container_game_order.gone()
        setFragmentTransaction(R.id.container_game_order, memorizeFragment, false)
        handleGameStateChange()
    }

    private fun handleGameStateChange() {
        // Re-binds the click listener on each call, so the branch taken follows the current state.
        btnEnd.text = getString(if (state == AppConstant.STATE_MEMORIZE) R.string.btn_recall else R.string.btn_end_game)
        btnEnd.setOnClickListener {
            if (state == AppConstant.STATE_MEMORIZE) {
                val titleCancel = getString(R.string.title_recall_now)
                val messageCancel = getString(R.string.message_recal_now)
                val btnCancel = getString(R.string.btn_recall_now)
                MessageFactory.showConfirmationAlert(this, titleCancel, messageCancel, btnCancel, object : MessageFactory.Companion.MyDialogActionListener {
                    override fun onPositiveAnswer() {
                        // The running timer is disposed first so its later ticks cannot call
                        // memorizeEnd a second time.
                        disposeDisposable()
                        memorizeEnd()
                    }

                    override fun onNegativeAnswer() {
                    }
                }, getString(R.string.btn_cancel), object : MessageFactory.Companion.MyDialogActionListener {
                    override fun onPositiveAnswer() {
                    }

                    override fun onNegativeAnswer() {
                    }

                })
            } else {
                val titleCancel = getString(R.string.title_end_game)
                val messageCancel = getString(R.string.message_end_now)
                val btnCancel = getString(R.string.btn_end_now)
                MessageFactory.showConfirmationAlert(this, titleCancel, messageCancel, btnCancel, object : MessageFactory.Companion.MyDialogActionListener {
                    override fun onPositiveAnswer() {
                        disposeDisposable()
                        recallEnd()
                    }

                    override fun onNegativeAnswer() {
                    }
                }, getString(R.string.btn_cancel), object : MessageFactory.Companion.MyDialogActionListener {
                    override fun onPositiveAnswer() {
                    }

                    override fun onNegativeAnswer() {
                    }

                })
            }
        }
    }

    override fun initAction() {
        btnVisible.setOnClickListener {
            // Each press flips the flag; the icon and the listener both receive the new value.
            isHideQuestion = !isHideQuestion

            btnVisible.setImageResource(if (isHideQuestion) R.drawable.ic_visibility_black_24dp else R.drawable.ic_visibility_off_black_24dp)
            listener?.onVisibleMemorizeClicked(isHideQuestion)
        }
    }

    override fun onBackPressed() {
        val titleCancel = getString(R.string.title_close_game)
        val messageCancel = getString(R.string.message_close_game)
        val btnCancel = getString(R.string.btn_close_game)
        MessageFactory.showConfirmationAlert(this, titleCancel, messageCancel, btnCancel, object : MessageFactory.Companion.MyDialogActionListener {
            override fun onPositiveAnswer() {
                // Leaving returns to the create-game screen with the image game id and stops the
                // current timer before finishing.
                startActivity<CreateGameActivity>("KEY_GAME_ID" to AppConstant.GAME_IMAGE)
                disposeDisposable()
                finish()
            }

            override fun onNegativeAnswer() {
            }
        }, getString(R.string.btn_cancel), object : MessageFactory.Companion.MyDialogActionListener {
            override fun onPositiveAnswer() {
            }

            override fun onNegativeAnswer() {
            }

        })
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Stops the running phase when the screen goes without the close confirmation, e.g. on
        // rotation, so no later tick touches this activity's views.
        disposeDisposable()
        super.onDestroy()
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_game_order
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar home arrow goes through the same close confirmation as the back key.
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Safe to call with no timer started, because of the null check; disposing an already disposed
     * subscription has no effect.
     */
    fun disposeDisposable() {
        disposable?.dispose()
    }
}
