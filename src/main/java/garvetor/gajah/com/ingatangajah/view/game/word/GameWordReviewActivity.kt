/*
 * Shows a review of a finished word game as a ViewPager with one page per column. initIntent
 * copies the word entries from the GameWordResultResponse extra into answers, and initUI hands
 * both to the pager adapter. initIntent must run before initUI, because data is lateinit and
 * reading it earlier throws. The companion holds one listener shared by every instance, and each
 * registration replaces the previous one.
 */
package garvetor.gajah.com.ingatangajah.view.game.word

import android.support.v4.view.ViewPager
import android.view.MenuItem

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.repository.model.AnswerResultWord
import garvetor.gajah.com.ingatangajah.repository.response.GameWordResultResponse
import garvetor.gajah.com.ingatangajah.view.adapter.viewpager.WordReviewViewPagerAdapter

import kotlinx.android.synthetic.main.activity_game_word_review.*

class GameWordReviewActivity : BaseActivity() {

    private lateinit var data : GameWordResultResponse
    private val answers = mutableListOf<AnswerResultWord>()
    private lateinit var vpAdapter : WordReviewViewPagerAdapter
    private var showAnswer = true

    companion object {
        var listener : WordShowAnswerListener? = null

        fun setWordShowAnswerListener(listener: WordShowAnswerListener){
            this.listener = listener
        }
    }

    interface WordShowAnswerListener{
        fun onShowButtonClicked()
    }

    override fun initIntent() {
        // Throws if the "KEY_REVIEW_DATA" extra is absent, since a null cannot be stored in the
        // non-null lateinit field.
        this.data = intent.getParcelableExtra("KEY_REVIEW_DATA")

        answers.clear()
        for (word in this.data.data) answers.add(word)
    }

    override fun initUI() {
        vpAdapter = WordReviewViewPagerAdapter(supportFragmentManager, data, answers, 1, data.gameSettings.columns)
        vpWord.adapter = vpAdapter
        // ViewPager treats limits below 1 as 1, so neighbouring pages are still created ahead of
        // time.
        vpWord.offscreenPageLimit = 0

        // With 4 columns this starts at "1/4", and selecting position 2 shows "3/4".
        tvCounter.text = "1/${data.gameSettings.columns}"
        vpWord.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                tvCounter.text = "${position+1}/${data.gameSettings.columns}"
            }
        })
    }

    override fun initAction() {
        btnBack.setOnClickListener { onBackPressed() }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            if (item.itemId == android.R.id.home) {
                // After going back, the item is still passed on to super, and its result is
                // returned.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getLayoutResource(): Int = R.layout.activity_game_word_review

}
