/*
 * Shows the score summary for a finished number game and offers three next steps. initIntent reads
 * the parcelled GameNumberResultResponse stored under "KEY_RESULT", and initUI fills the text
 * views from its gameResults, so initUI needs initIntent to have run first. Review passes the same
 * object on, while Retry and the positive button open another screen and close this one.
 */
package garvetor.gajah.com.ingatangajah.view.game.number

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.response.GameNumberResultResponse
import garvetor.gajah.com.ingatangajah.view.game.creategame.CreateGameActivity
import garvetor.gajah.com.ingatangajah.view.main.MainActivity
import kotlinx.android.synthetic.main.activity_game_number_result.*
import org.jetbrains.anko.startActivity

class GameNumberResultActivity : BaseActivity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_game_number_result
    }

    override fun initIntent() {
        data = intent.getParcelableExtra<GameNumberResultResponse>("KEY_RESULT")
    }

    private lateinit var data: GameNumberResultResponse

    override fun initUI() {
        tvPoints.text = "${data.gameResults.points} pts"
        tvTrue.text = "${data.gameResults.correct}"
        tvFalse.text = "${data.gameResults.incorrect}"
        // For example, blank 3 and totalQuestion 20 display "3 blank, from 20 questions".
        tvGameSetting.text = "${data.gameResults.blank} blank, from ${data.gameResults.totalQuestion} questions"

        initReviewData()
    }

    override fun initAction() {
        btnReview.setOnClickListener {
            // The whole response goes under "KEY_REVIEW_DATA", the key GameNumberReviewActivity
            // reads.
            startActivity<GameNumberReviewActivity>("KEY_REVIEW_DATA" to data)
        }

        btnRetry.setOnClickListener {
            startActivity<CreateGameActivity>("KEY_GAME_ID" to AppConstant.GAME_NUMBER)
            // Finishing here keeps Back from returning to this stale result.
            finish()
        }

        btnPositive.setOnClickListener {
            startActivity<MainActivity>()
            finish()
        }

    }

    private fun initReviewData() {
    }
}
