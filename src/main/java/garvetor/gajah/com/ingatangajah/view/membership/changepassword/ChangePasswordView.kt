/*
 * Callbacks through which the presenter reports a failed or successful password change.
 */
package garvetor.gajah.com.ingatangajah.view.membership.changepassword

interface ChangePasswordView {
    fun error(message: String?)
    fun handleChangePasswordSuccess()
}
