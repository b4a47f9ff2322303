/*
 * Shows the score summary of a finished face game and lets the player move on from it. initIntent
 * reads the result parcel into the lateinit data, which initUI reads, so it must be set first. The
 * review button passes that same parcel on, while retry and home close this screen.
 */
package garvetor.gajah.com.ingatangajah.view.game.face

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.response.GameFaceResultResponse
import garvetor.gajah.com.ingatangajah.view.game.creategame.CreateGameActivity
import garvetor.gajah.com.ingatangajah.view.main.MainActivity

import kotlinx.android.synthetic.main.activity_face_result.*

import org.jetbrains.anko.startActivity

class FaceResultActivity : BaseActivity() {

	private lateinit var data : GameFaceResultResponse

	override fun getLayoutResource(): Int = R.layout.activity_face_result

	override fun initIntent() {
		data = intent.getParcelableExtra<GameFaceResultResponse>("KEY_RESULT")
	}

	override fun initUI() {
		tvPoints.text = "${data.gameResults.points} pts"
		tvTrue.text = "${data.gameResults.correct}"
		tvFalse.text = "${data.gameResults.incorrect}"
		tvGameSetting.text = "${data.gameResults.blank} blank, from ${data.gameResults.totalQuestion} questions"

		initReviewData()
	}

	override fun initAction() {
		btnReview.setOnClickListener {
			// Review does not call finish, so coming back from the review screen lands here again.
			startActivity<FaceReviewActivity>(
				"KEY_REVIEW_DATA" to data
			)
		}
		btnRetry.setOnClickListener {
			// Retry reopens game setup for the face game and finishes this screen, so pressing
			// back cannot return to these results.
			startActivity<CreateGameActivity>(
				"KEY_GAME_ID" to AppConstant.GAME_FACE
			)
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
