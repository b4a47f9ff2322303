/*
 * Shows every answer from a finished face game in a grid that switches between answers and
 * questions. initIntent builds the adapter over the answers list, sizes the grid from the game's
 * column setting and then fills the list. Each press of the toggle button flips showAnswer, the
 * adapter state and the button label together.
 */
package garvetor.gajah.com.ingatangajah.view.game.face

import android.support.v7.widget.GridLayoutManager
import android.view.MenuItem

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.AnswerResult
import garvetor.gajah.com.ingatangajah.repository.response.GameFaceResultResponse
import garvetor.gajah.com.ingatangajah.view.adapter.FaceReviewAdapter

import kotlinx.android.synthetic.main.activity_face_review.*

class FaceReviewActivity : BaseActivity() {

	private lateinit var adapter: FaceReviewAdapter

	private lateinit var data : GameFaceResultResponse

	private var answers = mutableListOf<AnswerResult>()

	// Starts true to match the STATE_ANSWER that initIntent sets on the adapter.
	private var showAnswer = true

	override fun getLayoutResource(): Int = R.layout.activity_face_review

	override fun initIntent() {
		data = intent.getParcelableExtra<GameFaceResultResponse>("KEY_REVIEW_DATA")

		adapter = FaceReviewAdapter(
			this,
			answers
		).also {
			it.setHasStableIds(true)
			it.state = AppConstant.STATE_ANSWER
		}

		// The column count comes from the game's settings; for example, 3 lays the answers out in
		// rows of three.
		rvReview.layoutManager = GridLayoutManager(this, data.gameSettings.columns)
		rvReview.adapter = adapter

		answers.addAll(data.data)
	}

	override fun initUI() {

	}

	override fun initAction() {
		btnShowAnswer.setOnClickListener {
			showAnswer = !showAnswer

			// 1 shows the answers, 2 shows the questions
			adapter.state = if(showAnswer) AppConstant.STATE_ANSWER else AppConstant.STATE_QUESTION
			btnShowAnswer.text = if(showAnswer) "Show Question" else "Show Answer"

			// Refreshes every item so that the new state reaches all visible cells.
			adapter.notifyDataSetChanged()
		}
		adapter.listener = {

		}
		btnBack.setOnClickListener {
			onBackPressed()
		}
	}

	override fun onOptionsItemSelected(item: MenuItem?): Boolean {
		when(item?.itemId) {
			android.R.id.home -> {
				onBackPressed()
			}
		}
		// Home is handled by onBackPressed, yet the result still comes from the superclass.
		return super.onOptionsItemSelected(item)
	}

}
