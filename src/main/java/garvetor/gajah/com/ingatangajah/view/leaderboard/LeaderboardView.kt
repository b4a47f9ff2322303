/*
 * Callbacks the presenter uses to drive the screen: loading toggles for the ranking list, the list
 * itself, the user's own rank with credentials, and errors.
 */
package garvetor.gajah.com.ingatangajah.view.leaderboard

import garvetor.gajah.com.ingatangajah.repository.response.Data
import garvetor.gajah.com.ingatangajah.repository.response.PersonalLeaderboard
import garvetor.gajah.com.ingatangajah.view.adapter.model.Leaderboard

interface LeaderboardView {
    fun hideLoading()
    fun showLoading()
    fun showData(leaderboards: MutableList<Leaderboard>?)
    fun showDataPersonal(personalLeaderboard: PersonalLeaderboard?, userCredential: Data?)
    fun error(message: String?)

}
