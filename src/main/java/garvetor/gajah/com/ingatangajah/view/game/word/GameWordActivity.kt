/*
 * Runs a timed word-memory game in two phases, memorize and then recall. initIntent reads the game
 * data and minute settings, builds one fragment per phase and opens a ready dialog. Each phase
 * runs a short countdown and then a per-second timer, each an RxJava interval subscription kept in
 * one disposable field. The memorize timer ends in memorizeEnd, whose dialog starts the recall
 * countdown; that countdown swaps in the recall fragment and flips state. The recall timer ends in
 * recallEnd, which hands both last tick values to the static listener, while the end button and
 * back press stop the current subscription before jumping ahead or leaving.
 */
package garvetor.gajah.com.ingatangajah.view.game.word

import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import garvetor.gajah.com.ingatangajah.BuildConfig
import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.response.GameWordResponse
import garvetor.gajah.com.ingatangajah.utils.gone
import garvetor.gajah.com.ingatangajah.utils.MessageFactory.Companion.MyDialogActionListener
import garvetor.gajah.com.ingatangajah.utils.MessageFactory.Companion.showConfirmationAlert
import garvetor.gajah.com.ingatangajah.utils.MessageFactory.Companion.showDoneAlert
import garvetor.gajah.com.ingatangajah.utils.setPing
import garvetor.gajah.com.ingatangajah.utils.toMinuteSecondTimer
import garvetor.gajah.com.ingatangajah.utils.visible
import garvetor.gajah.com.ingatangajah.view.game.creategame.CreateGameActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.startActivity

class GameWordActivity : BaseActivity() {

    /**
     * Holds only the latest subscription, since each phase reassigns it, so disposeDisposable
     * stops just the one running now; earlier countdowns have already completed through takeUntil.
     */
    private var disposable: Disposable? = null
    /**
     * Each holds the last tick value its timer reached, and stays 0 if that phase is ended before
     * its first tick.
     */
    private var userRecallTime: Long = 0
    private var userMemorizeTime: Long = 0
    /**
     * Starts as STATE_MEMORIZE and switches once, to STATE_RECALL, in startRecallCountdown.
     */
    internal var state = AppConstant.STATE_MEMORIZE
    /**
     * Toggled by btnVisible and forwarded to the listener on each click.
     */
    private var isHideQuestion: Boolean = false

    private lateinit var data: GameWordResponse
    /**
     * Minute counts kept as strings from the intent and parsed again wherever a time in seconds is
     * needed.
     */
    private lateinit var memorize: String
    private lateinit var recall: String
    private lateinit var dataRandom: GameWordResponse
    private var isConcentration: Boolean = false
    private var gameId: Int = 0
    private var isReviewMode: Boolean = false

    /**
     * Both are built in initIntent. initUI attaches the memorize one, and startRecallCountdown
     * replaces it with the recall one in the same container.
     */
    private lateinit var memorizeFragment: Fragment
    private lateinit var recallFragment: Fragment

    override fun initIntent() {
        // Block screenshots and screen recording in release builds
        if (BuildConfig.BUILD_TYPE.equals("release")) window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        // These lateinit fields must be set here before initUI reads memorize and
        // memorizeFragment, or that access throws UninitializedPropertyAccessException.
        data = intent.getParcelableExtra("KEY_GAME_WORDS")
        dataRandom = intent.getParcelableExtra("KEY_GAME_IMAGE_RANDOM")
        memorize = intent.getStringExtra("KEY_MEMORIZE")
        recall = intent.getStringExtra("KEY_RECALL")
        isConcentration = intent.getBooleanExtra("KEY_CONCENTRATION", false)
        gameId = intent.getIntExtra("KEY_GAME_ID", 0)
        isReviewMode = intent.getBooleanExtra("KEY_GAME_REVIEW", false)

        // Converts minutes to seconds, so "5" becomes 300; a non-numeric string throws
        // NumberFormatException here.
        data.gameSettings.memorizeTime = memorize.toInt() * 60
        data.gameSettings.recallTime = recall.toInt() * 60

        memorizeFragment = GameWordFragment.newInstance(data, AppConstant.STATE_MEMORIZE, gameId)
        // The recall data takes the settings object just adjusted, so both fragments see the same
        // second counts.
        dataRandom.gameSettings = data.gameSettings
        recallFragment = GameWordFragment.newInstance(dataRandom, AppConstant.STATE_RECALL, gameId)
        // The ready dialog opens at once, and nothing is timed until its positive button is
        // pressed.
        initMemorizeTime()
        val textView: TextView = findViewById(R.id.tvPing)
        textView.setPing(this)
    }

    private fun initMemorizeTime() {
        val toolbar: LinearLayout = findViewById(R.id.gameToolbar)
        toolbar.visible()
        showDoneAlert(
            this,
            getString(R.string.title_ready_to_memorize),
            getString(R.string.message_ready_to_memorize),
            getString(R.string.btn_start_memorize),
            object : MyDialogActionListener {
                // A negative answer starts nothing and leaves the screen waiting.
                override fun onNegativeAnswer() {
                }

                override fun onPositiveAnswer() {
                    startMemorizeCountdown()
                }
            }
        )
    }

    private fun startMemorizeCountdown() {
        val countdown: TextView = findViewById(R.id.countDown)
        countdown.visible()
        // Pre-game countdown length, 60 in concentration mode and 10 otherwise; timer adds one
        // tick so that a final tick after "GO !" can hide the countdown.
        val counter = if (isConcentration) 60 else 10
        val timer: Long = counter.toLong() + 1

        // interval emits 0, 1, 2 and so on, one per second, starting one second after subscribing;
        // observeOn moves each tick to the main thread for view updates, and takeUntil passes the
        // tick equal to timer and then completes.
        disposable = Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.newThread())
            .repeat()
            .takeUntil { tick -> tick == timer }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ tick ->
                when (tick) {
                    // With counter 10, ticks 0 to 8 show "10" down to "2", tick 9 shows this text,
                    // tick 10 shows "GO !", and tick 11 starts the memorize timer.
                    counter - 1L -> findViewById<TextView>(R.id.countDown).text =
                            "Neurons on the ready?!"
                    counter.toLong() -> findViewById<TextView>(R.id.countDown).text = "GO !"
                    timer -> {
                        val countdown: TextView = findViewById(R.id.countDown)
                        countdown.gone()
                        findViewById<TextView>(R.id.countDown).text = ""
                        val container: FrameLayout = findViewById(R.id.containerGame)
                        container.visible()
                        // The new subscription replaces this one in disposable while the countdown
                        // completes on this same tick.
                        startMemorizeCounter()
                    }
                    else -> findViewById<TextView>(R.id.countDown).text = (counter - tick).toString()
                }
            })
    }

    /**
     * For 5 minutes the timer is 300. Ticks run 0..300, and the text shows the remaining seconds,
     * timer - tick.
     */
    private fun startMemorizeCounter() {        val timer = (memorize.toLong() * 60)

        // Counts down inside the current minute, and the value 60 is passed to toMinuteSecondTimer
        // as 0. Tick 0 passes 0 and leaves 59, and tick 59 passes 1 and leaves 0; the reset also
        // needs tick / 60 to be nonzero, so it first happens at tick 60.
        var second = 60

        disposable = Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.newThread())
            .repeat()
            .takeUntil { tick -> tick == timer }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ tick ->

                findViewById<TextView>(R.id.tvTimer).text =
                        toMinuteSecondTimer(timer - tick, if (second == 60) 0 else second)
                second--
                if (second <= 0 && (tick / 60).toInt() != 0) second = 60

                // The latest tick is what the listener later receives as the memorize time.
                userMemorizeTime = tick
                // tick == timer is the last tick, so memorizeEnd runs once on natural expiry.
                if (tick == timer) memorizeEnd()
            })
    }

    /**
     * Reached on expiry, or from the end button after the timer is disposed. The board is hidden,
     * and the recall dialog is shown only when the activity is not already finishing.
     */
    internal fun memorizeEnd() {
        val container: FrameLayout = findViewById(R.id.containerGame)
        container.gone()
        if (!isFinishing) showDoneAlert(
            this,
            getString(R.string.title_time_to_recall),
            getString(R.string.message_time_to_recall),
            getString(R.string.btn_start_recall),
            object : MyDialogActionListener {
                override fun onNegativeAnswer() {
                }

                override fun onPositiveAnswer() {
                    startRecallCountdown()
                }
            }
        )
    }

    private fun startRecallCountdown() {
        val countdown: TextView = findViewById(R.id.countDown)
        countdown.visible()
        // The hide-words toggle is removed for the recall phase.
        val visiblity: ImageButton = findViewById(R.id.btnVisible)
        visiblity.gone()
        // State must change before handleGameStateChange so the end button is relabelled to end
        // the game and confirms ending instead of recall.
        state = AppConstant.STATE_RECALL
        handleGameStateChange()
        setFragmentTransaction(R.id.containerGame, recallFragment, false)

        // Ticks 0 to 5 show "5" down to "GO !", and tick 6 hides the countdown, shows the recall
        // board and starts the recall timer, after which takeUntil completes.
        disposable = Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.newThread())
            .repeat()
            .takeUntil { tick -> tick == 6L }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ tick ->
                when (tick) {
                    0L -> findViewById<TextView>(R.id.countDown).text = "5"
                    1L -> findViewById<TextView>(R.id.countDown).text = "4"
                    2L -> findViewById<TextView>(R.id.countDown).text = "3"
                    3L -> findViewById<TextView>(R.id.countDown).text = "2"
                    4L -> findViewById<TextView>(R.id.countDown).text = "1"
                    5L -> findViewById<TextView>(R.id.countDown).text = "GO !"
                    else -> {
                        val countdown: TextView = findViewById(R.id.countDown)
                        countdown.gone()
                        val container: FrameLayout = findViewById(R.id.containerGame)
                        container.visible()
                        startRecallCounter()
                    }
                }
            })
    }

    private fun startRecallCounter() {
        // Same scheme as startMemorizeCounter but driven by the recall minutes, so "3" gives 180
        // ticks.
        val timer = (recall.toLong() * 60)
        var second = 60

        disposable = Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.newThread())
            .repeat()
            .takeUntil { tick -> tick == timer }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ tick ->

                findViewById<TextView>(R.id.tvTimer).text =
                        toMinuteSecondTimer(timer - tick, if (second == 60) 0 else second)
                second--
                if (second <= 0 && (tick / 60).toInt() != 0) second = 60

                userRecallTime = tick
                // Runs recallEnd once on expiry; the end button calls recallEnd directly after
                // disposing this timer.
                if (tick == timer) recallEnd()
            })
    }

    /**
     * Does nothing when no listener is set, and the activity itself stays open either way.
     */
    internal fun recallEnd() {
        listener?.onGameEnd(userMemorizeTime, userRecallTime)
    }

    private fun handleGameStateChange() {
        // The label follows state: the recall label while memorizing, the end-game label during
        // recall.
        findViewById<AppCompatButton>(R.id.btnEnd).text =
                getString(if (state == AppConstant.STATE_MEMORIZE) R.string.btn_recall else R.string.btn_end_game)
        findViewById<AppCompatButton>(R.id.btnEnd).setOnClickListener(object : View.OnClickListener {
            // state is read at click time, not when this listener is installed.
            override fun onClick(v: View?) {
                if (state == AppConstant.STATE_MEMORIZE) {
                    showConfirmationAlert(
                        this@GameWordActivity,
                        getString(R.string.title_recall_now),
                        getString(R.string.message_recal_now),
                        getString(R.string.btn_recall_now),
                        object : MyDialogActionListener {
                            override fun onNegativeAnswer() {
                            }

                            override fun onPositiveAnswer() {
                                // Stopping the memorize timer first keeps it from reaching its own
                                // memorizeEnd call after this one.
                                disposeDisposable()
                                memorizeEnd()
                            }
                        }, getString(R.string.btn_cancel), object : MyDialogActionListener {
                            override fun onPositiveAnswer() {}
                            override fun onNegativeAnswer() {}
                        }
                    )
                } else {
                    showConfirmationAlert(
                        this@GameWordActivity,
                        getString(R.string.title_end_game),
                        getString(R.string.message_end_now),
                        getString(R.string.btn_end_now),
                        object : MyDialogActionListener {
                            override fun onNegativeAnswer() {
                            }

                            override fun onPositiveAnswer() {
                                // Disposing first keeps the recall timer from calling recallEnd a
                                // second time on expiry.
                                disposeDisposable()
                                recallEnd()
                            }
                        }, getString(R.string.btn_cancel), object : MyDialogActionListener {
                            override fun onPositiveAnswer() {}
                            override fun onNegativeAnswer() {}
                        }
                    )
                }
            }
        })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_game_word
    }

    override fun initUI() {
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.title_word)
        // Shows the full memorize time before any timer runs, so 5 minutes gives 300 seconds with
        // a seconds part of 0.
        findViewById<TextView>(R.id.tvTimer).text =
                toMinuteSecondTimer(memorize.toLong() * 60, 0)
        val container: FrameLayout = findViewById(R.id.containerGame)
        container.gone()
        initVpAdapter()
        // The memorize fragment is attached while the container is hidden, and the countdown's
        // last tick makes it visible.
        setFragmentTransaction(R.id.containerGame, memorizeFragment, false)
        handleGameStateChange()
    }

    override fun initAction() {
        // Flips the flag and icon, then passes the new value to the listener, which may be null.
        findViewById<ImageButton>(R.id.btnVisible).setOnClickListener {
            isHideQuestion = !isHideQuestion
            findViewById<ImageButton>(R.id.btnVisible).setImageResource(if (isHideQuestion) R.drawable.ic_visibility_black_24dp else R.drawable.ic_visibility_off_black_24dp)
            listener?.onVisibleMemorizeClicked(isHideQuestion)
        }
    }

    private fun initVpAdapter() {
    }

    /**
     * Back never closes directly. Only the positive answer leaves: it opens CreateGameActivity for
     * the words game, stops the running timer and finishes.
     */
    override fun onBackPressed() {
        showConfirmationAlert(
            this,
            getString(R.string.title_close_game),
            getString(R.string.message_close_game),
            getString(R.string.btn_close_game),
            object : MyDialogActionListener {
                override fun onNegativeAnswer() {
                }

                override fun onPositiveAnswer() {
                    startActivity<CreateGameActivity>(
                        "KEY_GAME_ID" to AppConstant.GAME_WORDS
                    )
                    disposeDisposable()
                    finish()
                }
            }, getString(R.string.btn_cancel), object : MyDialogActionListener {
                override fun onPositiveAnswer() {}
                override fun onNegativeAnswer() {}
            }
        )
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        item?.let {
            // The toolbar home button routes through the same confirmation, and super still runs
            // afterwards.
            if (item.itemId == android.R.id.home) onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Stops only the subscription currently stored in the field.
     */
    fun disposeDisposable() {
        if (disposable != null) {
            disposable?.dispose()
        }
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

    /**
     * Implementations receive the last tick values of both timers when the game ends, and each new
     * value of the hide flag.
     */
    interface GameEndListener {
        fun onGameEnd(userMemorizeTime: Long, userRecallTime: Long)
        fun onVisibleMemorizeClicked(isHide: Boolean)
    }

    companion object {
        /**
         * Kept in the companion, so it is shared by every instance and stays set after the
         * activity is destroyed until setGameListener replaces it.
         */
        var listener: GameEndListener? = null
        fun setGameListener(listener: GameEndListener) {
            this.listener = listener
        }
    }
}
