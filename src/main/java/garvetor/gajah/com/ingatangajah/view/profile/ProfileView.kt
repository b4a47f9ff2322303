/*
 * Callbacks through which ProfilePresenter passes loading state, profile data, avatar results,
 * errors and sign-out navigation to the screen.
 */
package garvetor.gajah.com.ingatangajah.view.profile

import garvetor.gajah.com.ingatangajah.repository.response.Data
import garvetor.gajah.com.ingatangajah.repository.response.PostAvatar

interface ProfileView {
    fun error(message: String?)

    fun showAvatarLoading()
    fun showAvatar(body: PostAvatar)
    fun hideAvatarLoading()

    fun showTournamentModeStatus(tournamentMode: Boolean)
    fun showUserCredential(userCredential: Data)
    fun goToSplash()
}
