/*
 * Callbacks through which the presenter reports errors, a saved update and the stored credential.
 */
package garvetor.gajah.com.ingatangajah.view.membership.updateprofile

import garvetor.gajah.com.ingatangajah.repository.response.Data

interface UpdateProfileView {
    fun error(message: String?)
    fun handleUpdateProfileSuccess()

    fun showUserCredential(userCredential: Data?)
}
