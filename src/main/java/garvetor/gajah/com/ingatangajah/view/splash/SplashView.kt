/*
 * Callbacks the SplashPresenter uses to navigate or report version results and errors.
 */
package garvetor.gajah.com.ingatangajah.view.splash

interface SplashView {
    fun toIntroActivity()
    fun goToLogin()
    fun goToMainActivity()
    fun successGetVersion(androidVersion: String?)
    fun getVersionError()
    fun error(message: String?)
}
