/*
 * Splits a flat list of game questions into pages of gameSettings.rows items each and builds a
 * WordFragment per page, passing the shared word response and state along.
 */
package garvetor.gajah.com.ingatangajah.view.adapter.viewpager

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import garvetor.gajah.com.ingatangajah.repository.response.GameWordResponse
import garvetor.gajah.com.ingatangajah.view.adapter.model.GameOrder
import garvetor.gajah.com.ingatangajah.view.game.word.WordFragment

class ViewPagerAdapter(
        fragmentManager: FragmentManager,
        private val words: GameWordResponse,
        private val gameQuestion: List<GameOrder>,
        private val state: Int,
        private val columns: Int): FragmentStatePagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment {
        // Each page holds the questions at indices [rows * position, rows * (position + 1))
        val gameOrder = mutableListOf<GameOrder>()
        // With rows = 4 and position 2 the test keeps indices greater than 7 and below 12, so
        // items 8 to 11; a page past the list's end gets an empty list.
        gameQuestion.forEachIndexed { index, order ->
            if (index > (words.gameSettings.rows * position - 1)
            && index < (position + 1) * words.gameSettings.rows) {
                gameOrder.add(order)
            }
        }
        return WordFragment.newInstance(words, state, position, gameOrder)
    }

    override fun getCount(): Int {
        return columns
    }

}
