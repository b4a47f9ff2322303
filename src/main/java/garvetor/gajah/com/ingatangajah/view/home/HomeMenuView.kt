/*
 * Lets a presenter push schedules, user data, a personal leaderboard, the tournament-mode flag or
 * an error message, which may be null, to the home screen.
 */
package garvetor.gajah.com.ingatangajah.view.home

import garvetor.gajah.com.ingatangajah.repository.model.Schedule
import garvetor.gajah.com.ingatangajah.repository.response.Data
import garvetor.gajah.com.ingatangajah.repository.response.PersonalLeaderboard

interface HomeMenuView {
    fun showData(schedules: MutableList<Schedule>)
    fun error(message: String?)
    fun userData(userCredential: Data)
    fun showDataPersonal(personalLeaderboard: PersonalLeaderboard?, userCredential: Data?)
    fun showTournamentModeStatus(tournamentMode: Boolean)
}
