/*
 * Pages through answer results in the same way, cutting the answer list into slices of
 * gameSettings.rows and creating a GameWordReviewFragment for each slice.
 */
package garvetor.gajah.com.ingatangajah.view.adapter.viewpager

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import garvetor.gajah.com.ingatangajah.repository.model.AnswerResultWord
import garvetor.gajah.com.ingatangajah.repository.response.GameWordResultResponse
import garvetor.gajah.com.ingatangajah.view.game.word.GameWordReviewFragment

class WordReviewViewPagerAdapter(
        fragmentManager: FragmentManager,
        private val words: GameWordResultResponse,
        private val gameQuestion: List<AnswerResultWord>,
        private val state: Int,
        private val columns: Int): FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment {
        // Each page holds the answers at indices [rows * position, rows * (position + 1))
        val gameOrder = mutableListOf<AnswerResultWord>()
        // For rows = 5 and position 0 the bounds are index > -1 and index < 5, giving items 0 to
        // 4.
        gameQuestion.forEachIndexed { index, order ->
            if (index > (words.gameSettings.rows * position - 1)
                    && index < (position + 1) * words.gameSettings.rows) {
                gameOrder.add(order)
            }
        }
        return GameWordReviewFragment.newInstance(words, state, position, gameOrder)
    }

    override fun getCount(): Int {
        // The page count comes from columns rather than the list size, so every answer appears
        // only when columns times rows covers the whole list.
        return columns
    }

}
