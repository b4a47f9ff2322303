/*
 * Shows the score summary of a finished image-order game from the GameImageResultResponse passed
 * in under "KEY_RESULT". It then offers three exits: review, retry or return to the main screen.
 * The response is set in initIntent and read by both initUI and initAction, so initIntent has to
 * run before either of them.
 */
package garvetor.gajah.com.ingatangajah.view.game.order

import android.support.v7.widget.AppCompatButton
import android.widget.TextView

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.response.GameImageResultResponse
import garvetor.gajah.com.ingatangajah.view.game.creategame.CreateGameActivity
import garvetor.gajah.com.ingatangajah.view.main.MainActivity

import org.jetbrains.anko.startActivity

class GameOrderResultActivity : BaseActivity() {

    /**
     * This is lateinit, so reading it before initIntent has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var data: GameImageResultResponse
    override fun initIntent() {
        data = intent.getParcelableExtra("KEY_RESULT")
    }

    override fun getLayoutResource(): Int = R.layout.activity_game_order_result

    override fun initUI() {
        findViewById<TextView>(R.id.tvPoints).text = "${data.gameResults.points} pts"
        findViewById<TextView>(R.id.tvTrue).text = data.gameResults.correct.toString()
        findViewById<TextView>(R.id.tvFalse).text = data.gameResults.incorrect.toString()
        // For example, blank 2 and totalQuestion 10 give "2 blank, from 10 questions".
        findViewById<TextView>(R.id.tvGameSetting).text = "${data.gameResults.blank} blank, from ${data.gameResults.totalQuestion} questions"

        initReviewData()
    }

    private fun initReviewData() {
    }

    override fun initAction() {
        findViewById<AppCompatButton>(R.id.btnReview).setOnClickListener {
            // The same response is handed on under "KEY_REVIEW_DATA", the key the review screen
            // reads. This screen is not finished, so back returns here.
            startActivity<GameOrderReviewActivity>("KEY_REVIEW_DATA" to data)
        }

        findViewById<AppCompatButton>(R.id.btnRetry).setOnClickListener {
            // Calling finish drops this result screen from the back stack, so it cannot be
            // returned to after a retry.
            startActivity<CreateGameActivity>("KEY_GAME_ID" to AppConstant.GAME_IMAGE)
            finish()
        }

        findViewById<AppCompatButton>(R.id.btnPositive).setOnClickListener {
            startActivity<MainActivity>()
            finish()
        }

    }
}
