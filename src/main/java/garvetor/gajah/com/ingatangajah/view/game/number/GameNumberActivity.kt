/*
 * Runs a timed number-memory game screen in two phases. There is a ready dialog and a pre-start
 * countdown, then a memorize phase with a timer. After that come a recall dialog, a short
 * countdown and a recall phase with a timer. initIntent reads the game parameters from intent
 * extras and builds both phase fragments up front. The phases then swap the shown fragment and
 * toggle the container's visibility. Each timer is an RxJava interval stored in the single
 * disposable field, so disposeDisposable stops only the most recently started one. Results and the
 * hide-question toggle go out through the static listener in the companion, and those calls do
 * nothing while it is null.
 */
package garvetor.gajah.com.ingatangajah.view.game.number

import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.view.MenuItem
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import garvetor.gajah.com.ingatangajah.BuildConfig
import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.response.GameNumberResponse
import garvetor.gajah.com.ingatangajah.utils.MessageFactory
import garvetor.gajah.com.ingatangajah.utils.gone
import garvetor.gajah.com.ingatangajah.utils.setPing
import garvetor.gajah.com.ingatangajah.utils.toMinuteSecondTimer
import garvetor.gajah.com.ingatangajah.utils.visible
import garvetor.gajah.com.ingatangajah.view.game.creategame.CreateGameActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.startActivity

class GameNumberActivity : BaseActivity() {

    /**
     * Replaced by the KEY_HIGHLIGHT extra parsed as Int and passed unchanged to both fragments.
     */
    private var highlight: Int = 2
    private var isLinearMode: Boolean = true
    private lateinit var data: GameNumberResponse
    /**
     * Stays STATE_MEMORIZE until startRecallCountdown switches it, and handleGameStateChange reads
     * it to pick the button label and dialog.
     */
    var state: Int = AppConstant.STATE_MEMORIZE
    private lateinit var memorize: String
    private lateinit var recall: String
    /**
     * Holds the last tick index of the memorize timer, so it stays 0 if the phase is ended before
     * the first tick.
     */
    private var userMemorizeTime = 0L
    private var userRecallTime = 0L
    private var isHideQuestion = false
    private lateinit var memorizeFragment: Fragment
    private lateinit var recallFragment: Fragment
    /**
     * Only the newest timer is kept here, because each start method overwrites it.
     */
    private var disposable: Disposable? = null
    private var isConcentration = false
    private var isReviewMode = false
    private var gameId = 0


    override fun initIntent() {
        // FLAG_SECURE in the release flavor blocks screenshots and hides the screen in recent-apps
        // thumbnails.
        if (BuildConfig.FLAVOR == "release") {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE)
        }
        data = intent.getParcelableExtra("KEY_GAME_NUMBER")
        memorize = intent.getStringExtra("KEY_MEMORIZE")
        recall = intent.getStringExtra("KEY_RECALL")
        // KEY_HIGHLIGHT, KEY_MEMORIZE and KEY_RECALL must be numeric strings, or toInt/toLong
        // throw here and in the timers.
        highlight = intent.getStringExtra("KEY_HIGHLIGHT").toInt()
        isConcentration = intent.getBooleanExtra("KEY_CONCENTRATION", false)
        isReviewMode = intent.getBooleanExtra("KEY_GAME_REVIEW", false)
        gameId = intent.getIntExtra("KEY_GAME_ID", 0)

        //Get Game Setting
        data.gameSettings.memorizeTime = memorize.toInt() * 60
        data.gameSettings.recallTime = recall.toInt() * 60

        //Init Fragment
        memorizeFragment = GameNumberFragment.newInstance(data, highlight, AppConstant.STATE_MEMORIZE, gameId)
        recallFragment = GameNumberFragment.newInstance(data, highlight, AppConstant.STATE_RECALL, gameId)

        //Start Countdown
        initMemorizeTime()

        val textViewPing: TextView = findViewById(R.id.tvPing)
        textViewPing.setPing(this)
    }

    override fun initAction() {
        val imageVisible: ImageButton = findViewById(R.id.btnVisible)
        imageVisible.setOnClickListener({
            // The icon becomes the visibility icon while the question is hidden and visibility_off
            // while it is shown. The new flag is forwarded to the listener.
            isHideQuestion = !isHideQuestion
            val visibleIcon = if (isHideQuestion) {
                R.drawable.ic_visibility_black_24dp
            } else {
                R.drawable.ic_visibility_off_black_24dp
            }
            imageVisible.setImageResource(visibleIcon)

            listener?.onVisibleMemorizeClicked(isHideQuestion)
        })
    }

    override fun initUI() {
        val textViewTitle: TextView = findViewById(R.id.tvTitle)
        val textViewTimer: TextView = findViewById(R.id.tvTimer)
        val container: FrameLayout = findViewById(R.id.container_game)

        textViewTitle.text = getString(R.string.title_number)
        // Shows the full memorize duration before any tick, e.g. "2" gives 120 seconds with a 0
        // second argument.
        textViewTimer.text = toMinuteSecondTimer(memorize.toLong().times(60), 0)
        // The memorize fragment is attached now but kept hidden until the pre-start countdown
        // finishes.
        container.gone()
        setFragmentTransaction(R.id.container_game, memorizeFragment, false)
        handleGameStateChange()
    }

    /**
     * Rebinds the label and click handler from the current state, so it is called again after
     * state changes to recall. Only the confirm button's positive answer acts, and the cancel
     * listeners do nothing.
     */
    private fun handleGameStateChange() {
        val greenButton: AppCompatButton = findViewById(R.id.btnEnd)
        greenButton.text = getString(if (state == AppConstant.STATE_MEMORIZE) R.string.btn_recall else R.string.btn_end_game)

        greenButton.setOnClickListener({
            if (state == AppConstant.STATE_MEMORIZE) {
                MessageFactory.showConfirmationAlert(this, getString(R.string.title_recall_now), getString(R.string.message_recal_now),
                        getString(R.string.btn_recall_now), object : MessageFactory.Companion.MyDialogActionListener {
                    override fun onPositiveAnswer() {
                        // The running timer is disposed first so it cannot reach its own end and
                        // call memorizeEnd a second time.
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
                MessageFactory.showConfirmationAlert(this, getString(R.string.title_end_game), getString(R.string.message_end_now),
                        getString(R.string.btn_end_now), object : MessageFactory.Companion.MyDialogActionListener {
                    override fun onPositiveAnswer() {
                        disposeDisposable()
                        recallEnd()
                    }

                    override fun onNegativeAnswer() {
                    }
                }, getString(R.string.btn_cancel),  object : MessageFactory.Companion.MyDialogActionListener {
                    override fun onPositiveAnswer() {
                    }

                    override fun onNegativeAnswer() {
                    }
                })
            }
        })
    }

    private fun initMemorizeTime() {
        val gameToolbar: LinearLayout = findViewById(R.id.gameToolbar)
        gameToolbar.visible()
        MessageFactory.showDoneAlert(this, getString(R.string.title_ready_to_memorize), getString(R.string.message_ready_to_memorize), getString(R.string.btn_start_memorize), object : MessageFactory.Companion.MyDialogActionListener {
            override fun onPositiveAnswer() {
                startMemorizeCountdown()
            }

            override fun onNegativeAnswer() {
            }
        })
    }

    private fun startMemorizeCountdown() {
        val countDown: TextView = findViewById(R.id.countDown)
        countDown.visible()
        // With counter 10, time is 11. Ticks 0–8 show 10 down to 2, tick 9 shows the ready text,
        // tick 10 shows GO and tick 11 opens the game. takeUntil delivers the matching tick and
        // then completes, so tick 11 still reaches subscribe.
        val counter = if (isConcentration) 60 else 10
        val time = counter + 1L
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .repeat()
                .takeUntil(Predicate<Long> { it == time })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    when (it) {
                        counter - 1L -> countDown.text = "Neurons on the ready?!"
                        counter.toLong() -> countDown.text = "GO !"
                        time -> {
                            countDown.gone()
                            countDown.text = ""
                            // The hide-question button is removed once memorizing begins, so the
                            // toggle only works before the game shows.
                            val btnVisible : ImageButton = findViewById(R.id.btnVisible)
                            btnVisible.gone()

                            val container: FrameLayout = findViewById(R.id.container_game)
                            container.visible()
                            startMemorizeCounter()
                        }
                        else -> {
                            countDown.text = (counter.minus(it)).toString()
                        }
                    }
                })
    }

    private fun startRecallCountdown() {
        val countDown: TextView = findViewById(R.id.countDown)
        countDown.visible()
        val btnVisible : ImageButton = findViewById(R.id.btnVisible)
        btnVisible.gone()

        // Ticks 0–5 show 5 down to GO and tick 6 falls into else to start the recall timer, after
        // which takeUntil completes the stream.
        val time = 6L
        // The state, button and fragment are switched before the countdown while the container is
        // still hidden by memorizeEnd.
        state = AppConstant.STATE_RECALL
        handleGameStateChange()
        setFragmentTransaction(R.id.container_game, recallFragment, false)
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .repeat()
                .takeUntil(Predicate<Long> { it == time })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    when (it) {
                        0L -> countDown.text = "5"
                        1L -> countDown.text = "4"
                        2L -> countDown.text = "3"
                        3L -> countDown.text = "2"
                        4L -> countDown.text = "1"
                        5L -> countDown.text = "GO !"
                        else -> {
                            countDown.gone()
                            val container: FrameLayout = findViewById(R.id.container_game)
                            container.visible()
                            startRecallCounter()
                        }
                    }
                })
    }

    private fun startMemorizeCounter() {
        // second drops by one each tick and is passed as 0 whenever it equals 60. The reset only
        // applies from tick 60 onward, so in the first minute it reaches 0 and then -1 before tick
        // 60 resets it.
        var second = 60
        val time = memorize.toLong().times(60)
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .repeat()
                .takeUntil(Predicate<Long> { it == time })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The first argument is the remaining seconds, e.g. memorize "1" gives time
                    // 60, so tick 0 passes 60 and tick 60 passes 0.
                    findViewById<TextView>(R.id.tvTimer).text = toMinuteSecondTimer(time - it, if (second == 60) 0 else second)
                    second--
                    if (second <= 0 && (it / 60).toInt() != 0) second = 60
                    userMemorizeTime = it
                    // The final tick arrives about time+1 seconds after subscribing and ends the
                    // phase without user confirmation.
                    if (it == time) {
                        memorizeEnd()
                    }
                })
    }

    /**
     * Only reports both elapsed tick counts to the listener, and neither disposes a timer nor
     * finishes the activity.
     */
    internal fun recallEnd() {
        listener?.onGameEnd(userMemorizeTime, userRecallTime)
    }

    private fun startRecallCounter() {
        var second = 60
        val time = recall.toLong().times(60)
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .repeat()
                .takeUntil(Predicate<Long> { it == time })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Same countdown display as the memorize timer, driven by the recall extra in
                    // minutes.
                    findViewById<TextView>(R.id.tvTimer).text = toMinuteSecondTimer(time - it, if (second == 60) 0 else second)
                    second--
                    if (second <= 0 && (it / 60).toInt() != 0) second = 60
                    userRecallTime = it
                    if (it == time) {
                        recallEnd()
                    }
                })
    }

    /**
     * Reached either from the confirm dialog or from the memorize timer's last tick.
     */
    internal fun memorizeEnd() {
        val container: FrameLayout = findViewById(R.id.container_game)
        container.gone()
        // The recall dialog is skipped if the activity is already finishing.
        if (!isFinishing) {
            MessageFactory.showDoneAlert(this, getString(R.string.title_time_to_recall), getString(R.string.message_time_to_recall), getString(R.string.btn_start_recall), object : MessageFactory.Companion.MyDialogActionListener {
                override fun onPositiveAnswer() {
                    startRecallCountdown()
                }

                override fun onNegativeAnswer() {
                }
            })
        }
    }

    /**
     * Get Back Button
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            // The toolbar home button goes through the same close confirmation as the back key.
            if (item.itemId == android.R.id.home) {
                onBackPressed()
            }
        }
        // super is still called for every item, including home.
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        MessageFactory.showConfirmationAlert(this, getString(R.string.title_close_game), getString(R.string.message_close_game),
                getString(R.string.btn_close_game), object : MessageFactory.Companion.MyDialogActionListener {
            override fun onPositiveAnswer() {
                // On confirm it opens CreateGameActivity for the number game, stops the timer and
                // finishes, and super.onBackPressed is never called.
                startActivity<CreateGameActivity>("KEY_GAME_ID" to AppConstant.GAME_NUMBER)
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

    fun disposeDisposable() {
        // Does nothing before any timer has started, and disposing a completed stream has no
        // further effect.
        if (disposable != null) disposable?.dispose()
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

    companion object {

        /**
         * A companion var, so one listener is shared by all instances and persists for the process
         * until replaced.
         */
        var listener: GameEndListener? = null

        fun setGameListener(listener: GameEndListener) {
            this.listener = listener
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_game_face
    }

    /**
     * onGameEnd receives the tick counts last recorded for each phase.
     */
    interface GameEndListener {
        fun onGameEnd(userMemorizeTime: Long, userRecallTime: Long)
        fun onVisibleMemorizeClicked (isHide: Boolean)
    }

}
