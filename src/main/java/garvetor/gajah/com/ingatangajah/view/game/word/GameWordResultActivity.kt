package garvetor.gajah.com.ingatangajah.view.game.word

import android.support.v7.widget.AppCompatButton
import android.widget.TextView

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.response.GameWordResultResponse
import garvetor.gajah.com.ingatangajah.view.game.creategame.CreateGameActivity
import garvetor.gajah.com.ingatangajah.view.main.MainActivity

import org.jetbrains.anko.startActivity

class GameWordResultActivity : BaseActivity() {
    override fun getLayoutResource(): Int = R.layout.activity_game_word_result

    private lateinit var data: GameWordResultResponse

    override fun initIntent() {
        // The cast throws if the extra is missing or null, so this screen cannot open without a
        // result.
        data = intent.getParcelableExtra("KEY_RESULT") as GameWordResultResponse
    }

    override fun initUI() {
        // A points value of 80 shows as "80 pts".
        findViewById<TextView>(R.id.tvPoints).text = data.gameResults.points.toString()+" pts"
        findViewById<TextView>(R.id.tvTrue).text = data.gameResults.correct.toString()
        findViewById<TextView>(R.id.tvFalse).text = data.gameResults.incorrect.toString()
        // With blank 2 and totalQuestion 10, this shows "2 blank, from 10 questions".
        findViewById<TextView>(R.id.tvGameSetting).text = data.gameResults.blank.toString()+" blank"+", from "+data.gameResults.totalQuestion+" questions"

    }

    override fun initAction() {
        findViewById<AppCompatButton>(R.id.btnReview).setOnClickListener {
            // This screen is not finished here, so going back from the review returns to it.
            this.startActivity<GameWordReviewActivity>("KEY_REVIEW_DATA" to data)
        }

        findViewById<AppCompatButton>(R.id.btnRetry).setOnClickListener {
            // Retry opens game creation with the word-game constant under KEY_GAME_ID and closes
            // this screen, as the home button below also does.
            this.startActivity<CreateGameActivity>("KEY_GAME_ID" to AppConstant.GAME_WORDS)
            finish()
        }

        findViewById<AppCompatButton>(R.id.btnPositive).setOnClickListener {
            this.startActivity<MainActivity>()
            finish()
        }
    }

}
