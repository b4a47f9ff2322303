package garvetor.gajah.com.ingatangajah.view.game.face

import android.support.v4.app.Fragment
import android.view.MenuItem
import android.view.WindowManager

import garvetor.gajah.com.ingatangajah.BuildConfig
import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.response.GameFaceResponse
import garvetor.gajah.com.ingatangajah.utils.gone
import garvetor.gajah.com.ingatangajah.utils.visible
import garvetor.gajah.com.ingatangajah.utils.toMinuteSecondTimer
import garvetor.gajah.com.ingatangajah.utils.MessageFactory.Companion.MyDialogActionListener
import garvetor.gajah.com.ingatangajah.utils.MessageFactory.Companion.showConfirmationAlert
import garvetor.gajah.com.ingatangajah.utils.MessageFactory.Companion.showDoneAlert
import garvetor.gajah.com.ingatangajah.utils.setPing
import garvetor.gajah.com.ingatangajah.view.game.creategame.CreateGameActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_game_face.*

import org.jetbrains.anko.startActivity

class GameFaceActivity : BaseActivity() {
    override fun getLayoutResource(): Int = R.layout.activity_game_face

    /**
     * Callback contract for the game's end and for the hide toggle; both times passed to onGameEnd
     * are counts of elapsed seconds taken from the phase timers.
     */
    interface GameEndListener {
        fun onGameEnd(userMemorizeTime: Long, userRecallTime: Long)
        fun onVisibleMemorizeClicked(isHide: Boolean)
    }

    /**
     * Flipped by btnVisible; starts false, so the first tap hides the question and sends true to
     * the listener.
     */
    private var isHideQuestion = false
    /**
     * Memorize and recall durations in minutes as strings, read from the intent and multiplied by
     * 60 wherever seconds are needed.
     */
    private lateinit var memorize: String
    private lateinit var recall: String
    private var isConcentration = false
    private var isReviewMode = false

    companion object {
        /**
         * Kept in the companion, so one listener is shared by every instance; it stays null until
         * setGameListener is called, and until then the ?. calls do nothing.
         */
        var listener: GameEndListener? = null
        fun setGameListener(listener: GameEndListener) {
            this.listener = listener
        }

    }

    private var gameId: Int = 0

    /**
     * Holds whichever timer subscription was started last; each countdown or counter start
     * replaces it, so disposeDisposable stops only the current phase.
     */
    private var disposable: Disposable? = null
    private lateinit var memorizeFragment: Fragment
    private lateinit var recallFragment: Fragment
    private lateinit var data:GameFaceResponse
    private lateinit var dataRandom:GameFaceResponse

    override fun initIntent() {
        if (BuildConfig.BUILD_TYPE == "release")
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)


        // These reads assume the launching intent supplied every extra; memorize.toInt() below
        // throws if KEY_MEMORIZE is not numeric.
        data = intent.getParcelableExtra<GameFaceResponse>("KEY_GAME_FACE")
        dataRandom = intent.getParcelableExtra<GameFaceResponse>("KEY_GAME_FACE_RANDOM")
        memorize = intent.getStringExtra("KEY_MEMORIZE")
        recall = intent.getStringExtra("KEY_RECALL")
        isConcentration = intent.getBooleanExtra("KEY_CONCENTRATION", false)
        isReviewMode = intent.getBooleanExtra("KEY_GAME_REVIEW", false)
        gameId = intent.getIntExtra("KEY_GAME_ID", 0)

        // Converts minutes to seconds, e.g. "5" becomes 300 for the memorize phase.
        data.gameSettings.memorizeTime = memorize.toInt() * 60
        data.gameSettings.recallTime = recall.toInt() * 60

        memorizeFragment = GameFaceFragment.newInstance(data, AppConstant.STATE_MEMORIZE, gameId)
        // Both fragments receive the same gameSettings object, so the recall fragment sees the
        // durations set above.
        dataRandom.gameSettings = data.gameSettings
        recallFragment = GameFaceFragment.newInstance(dataRandom, AppConstant.STATE_RECALL, gameId)

        // Nothing starts until the player confirms the ready dialog, which then begins the
        // countdown.
        initMemorizeTime()
        tvPing.setPing(this)
    }

    /**
     * handle everything to initiate interaction
     */
    override fun initAction() {
        // The new flag is passed to the listener, not read from here, so the icon and the listener
        // stay in step.
        btnVisible.setOnClickListener {
            isHideQuestion = !isHideQuestion
            btnVisible.setImageResource(if (isHideQuestion) R.drawable.ic_visibility_black_24dp else R.drawable.ic_visibility_off_black_24dp)
            listener?.onVisibleMemorizeClicked(isHideQuestion)
        }
        btnReload.setOnClickListener {
            // Places memorizeFragment in the container again without the back stack flag.
            setFragmentTransaction(R.id.container_game, memorizeFragment, false)
        }
    }

    /**
     * Picks the end button's label and which confirmation it shows; startRecallCountdown switches
     * it to STATE_RECALL.
     */
    var state = AppConstant.STATE_MEMORIZE
    override fun initUI() {
        tvTitle.text = getString(R.string.title_face)
        // Shows the full memorize time before any tick, e.g. "5" gives toMinuteSecondTimer(300,
        // 0).
        tvTimer.text = toMinuteSecondTimer(memorize.toLong().times(60), 0)
        // The game grid stays hidden through the ready dialog and the countdown, and is made
        // visible only on the countdown's final tick.
        container_game.gone()
        setFragmentTransaction(R.id.container_game, memorizeFragment, false)
        handleGameStateChange()

    }


    /**
     * Called again after state changes so the label and click handler match the phase; the handler
     * reads state at click time.
     */
    private fun handleGameStateChange() {
        btnEnd.text = getString(if (state == AppConstant.STATE_MEMORIZE) R.string.btn_recall else R.string.btn_end_game)
        btnReload.gone()
        btnEnd.setOnClickListener {

            if (state == AppConstant.STATE_MEMORIZE) {
                showConfirmationAlert(this@GameFaceActivity, getString(R.string.title_recall_now),
                        getString(R.string.message_recal_now),
                        getString(R.string.btn_recall_now), object : MyDialogActionListener {
                    override fun onPositiveAnswer() {
                        // Stops the running counter before ending the phase early, so its final
                        // tick cannot call memorizeEnd or recallEnd a second time.
                        disposeDisposable()
                        memorizeEnd()
                    }

                    override fun onNegativeAnswer() {
                    }

                }, getString(R.string.btn_cancel), object : MyDialogActionListener {
                    override fun onNegativeAnswer() {
                    }

                    override fun onPositiveAnswer() {
                    }
                })

            } else {
                showConfirmationAlert(this@GameFaceActivity, getString(R.string.title_end_game),
                        getString(R.string.message_end_now),
                        getString(R.string.btn_end_now), object : MyDialogActionListener {
                    override fun onPositiveAnswer() {
                        disposeDisposable()
                        recallEnd()
                    }

                    override fun onNegativeAnswer() {
                    }

                }, getString(R.string.btn_cancel), object : MyDialogActionListener {
                    override fun onNegativeAnswer() {
                    }

                    override fun onPositiveAnswer() {
                    }
                })
            }
        }
    }

    private fun initMemorizeTime() {
        gameToolbar.visible()
        showDoneAlert(this@GameFaceActivity, getString(R.string.title_ready_to_memorize),
                getString(R.string.message_ready_to_memorize),
                getString(R.string.btn_start_memorize), object : MyDialogActionListener {
            override fun onPositiveAnswer() {
                startMemorizeCountdown()
            }

            override fun onNegativeAnswer() {
            }
        })
    }

    /**
     * interval emits 0, 1, 2, …, and takeUntil lets the matching tick through before completing,
     * so ticks run from 0 to time. With counter 10 and time 11, ticks 0 to 8 show 10 down to 2,
     * tick 9 shows the ready text, tick 10 shows "GO !", and tick 11 reveals the game. In
     * concentration mode the same pattern runs over 60.
     */
    private fun startMemorizeCountdown() {
        countDown.visible()
        val counter = if (isConcentration) 60 else 10
        val time = counter.toLong()+1
        disposable = Observable.interval(1L, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread()).repeat()
                .takeUntil { aLong ->

                    return@takeUntil aLong == time
                }
                .observeOn(AndroidSchedulers.mainThread()).subscribe { aLong ->
                    when (aLong) {
                        counter.toLong() - 1L -> {
                            countDown.text = "Neurons on the ready?!"
                        }
                        counter.toLong() -> {
                            countDown.text = "GO !"
                        }
                        // Last tick: hides the countdown, shows the hide toggle and the grid, then
                        // starts the memorize timer, which replaces disposable.
                        time -> {
                            countDown.gone()
                            countDown.text = ""
                            btnVisible.visible()
                            container_game.visible()
                            startMemorizeCounter()

                        }
                        else -> {
                            countDown.text = (counter - aLong).toString()
                        }
                    }


                }
    }

    /**
     * Switches state and fragment before the five second countdown, so the end button already
     * belongs to the recall phase while the countdown runs.
     */
    private fun startRecallCountdown() {
        countDown.visible()
        btnVisible.gone()
        state = AppConstant.STATE_RECALL
        handleGameStateChange()
        setFragmentTransaction(R.id.container_game, recallFragment, false)
        disposable = Observable.interval(1L, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread()).repeat()
                .takeUntil { aLong ->
                    return@takeUntil aLong == 6L
                }
                .observeOn(AndroidSchedulers.mainThread()).subscribe { aLong ->
                    when (aLong) {
                        0L -> {
                            countDown.text = "5"
                        }
                        1L -> {
                            countDown.text = "4"
                        }
                        2L -> {
                            countDown.text = "3"
                        }
                        3L -> {
                            countDown.text = "2"
                        }
                        4L -> {
                            countDown.text = "1"
                        }
                        5L -> {
                            countDown.text = "GO !"
                        }
                        else -> {
                            countDown.gone()
                            container_game.visible()
                            startRecallCounter()
                        }
                    }


                }
    }

    /**
     * Elapsed seconds of each phase, updated every tick, so ending early reports the last tick
     * reached.
     */
    private var userMemorizeTime: Long = 0
    private var userRecallTime: Long = 0
    var isLinearMode = true

    /**
     * Counts from 0 to memorize×60 seconds, e.g. "2" gives time 120, so tick 120 shows 0 remaining
     * and calls memorizeEnd.
     */
    private fun startMemorizeCounter() {
        var second = 60
        val time = memorize.toLong() * 60
        disposable = Observable.interval(1L, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread()).repeat()
                .takeUntil { aLong -> aLong == time }
                .observeOn(AndroidSchedulers.mainThread()).subscribe { aLong ->
                    tvTimer.text = toMinuteSecondTimer(time - aLong, if (second == 60) 0 else second)
                    second--
                    if (second <= 0
                            &&
                            (aLong / 60).toInt() != 0) {
                        second = 60
                    }
                    userMemorizeTime = aLong
                    if (aLong == time) {
                        memorizeEnd()
                    }
                }
    }

    /**
     * Reports both elapsed times to the shared listener; it is reached from the recall timer's
     * last tick or from the end game confirmation.
     */
    internal fun recallEnd() {
        listener?.onGameEnd(userMemorizeTime, userRecallTime)
    }


    /**
     * Same timing as startMemorizeCounter, but over recall×60 seconds; it ends through recallEnd
     * and records userRecallTime.
     */
    private fun startRecallCounter() {
        var second = 60
        val time = recall.toLong() * 60
        disposable = Observable.interval(1L, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread()).repeat()
                .takeUntil { aLong -> aLong == time }
                .observeOn(AndroidSchedulers.mainThread()).subscribe { aLong ->

                    tvTimer.text = toMinuteSecondTimer(time - aLong, if (second == 60) 0 else second)
                    second--
                    if (second <= 0
                            && (aLong / 60).toInt() != 0
                            ) {
                        second = 60
                    }
                    userRecallTime = aLong
                    if (aLong == time) {
                        recallEnd()
                    }
                }
    }

    /**
     * Hides the grid first, then offers the recall dialog; the isFinishing check skips that dialog
     * while the activity is closing.
     */
    internal fun memorizeEnd() {
        container_game.gone()
        if (!isFinishing) {
            showDoneAlert(this@GameFaceActivity, getString(R.string.title_time_to_recall),
                    getString(R.string.message_time_to_recall),
                    getString(R.string.btn_start_recall), object : MyDialogActionListener {
                override fun onPositiveAnswer() {
                    startRecallCountdown()
                }

                override fun onNegativeAnswer() {
                }

            })
        }

    }

    override fun onBackPressed() {
        showConfirmationAlert(this@GameFaceActivity, getString(R.string.title_close_game),
                getString(R.string.message_close_game),
                getString(R.string.btn_close_game), object : MyDialogActionListener {
            override fun onPositiveAnswer() {
                // Opens the create screen with the face game id, stops the current timer, then
                // closes this screen, so no later tick reaches these views.
                startActivity<CreateGameActivity>("KEY_GAME_ID" to AppConstant.GAME_FACE)
                disposeDisposable()
                finish()

            }

            override fun onNegativeAnswer() {
            }

        }, getString(R.string.btn_cancel), object : MyDialogActionListener {
            override fun onNegativeAnswer() {
            }

            override fun onPositiveAnswer() {
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's home button goes through the same close confirmation as the back key.
        if (item?.itemId == android.R.id.home)
            onBackPressed()
        return super.onOptionsItemSelected(item)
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

    fun disposeDisposable() {
        // Does nothing when no phase has started yet.
        if (disposable != null)
            disposable?.dispose()
    }

}
