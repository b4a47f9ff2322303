/*
 * Callbacks LoginPresenter uses to drive the login screen's navigation and feedback.
 */
package garvetor.gajah.com.ingatangajah.view.membership.login

interface LoginView {

    fun goToMainActivity()
    fun error(message: String?)
    fun showLoginError()
    fun showLoading()
    fun hideLoading()

}
