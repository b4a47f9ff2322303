/*
 * Presents the login screen and hands credentials to LoginPresenter, which reports back through
 * the LoginView methods this activity implements. A DisposableManager created here is shared with
 * the presenter, so the subscriptions it registers are released in onDestroy. The login button
 * sends input only after both text fields pass validation. The other links open password reset in
 * WebViewActivity or the registration screen.
 */
package garvetor.gajah.com.ingatangajah.view.membership.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.widget.Toast

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.utils.MessageFactory
import garvetor.gajah.com.ingatangajah.utils.editTextWatcher
import garvetor.gajah.com.ingatangajah.utils.validate
import garvetor.gajah.com.ingatangajah.utils.visible
import garvetor.gajah.com.ingatangajah.view.main.MainActivity
import garvetor.gajah.com.ingatangajah.view.membership.register.RegisterActivity
import garvetor.gajah.com.ingatangajah.view.webview.WebViewActivity

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity(), LoginView {

    private lateinit var presenter: LoginPresenter
    private lateinit var disposableManager: DisposableManager
    /**
     * Email and password layouts, grouped so that watching and validation run over both at once.
     */
    private lateinit var field: Array<TextInputLayout>

    override fun getLayoutResource(): Int = R.layout.activity_login

    fun start() {
        startActivity<LoginActivity>()
    }

    override fun initIntent() {
        // The manager must exist before the presenter, which takes it in its constructor and adds
        // each login subscription to it.
        disposableManager = DisposableManager()
        presenter = LoginPresenter(this, disposableManager, this)
    }

    override fun initUI() {

        field = arrayOf(
            til_email, til_password
        )

        field.editTextWatcher()

        tv_forgot_password.visible()
    }


    override fun initAction() {
        btn_login.setOnClickListener {

            // A null result from validate throws here, and false skips the request, so the click
            // then does nothing.
            val isValid = field.validate()!!

            if (isValid) {
                presenter.postLogin(
                    til_email.editText?.text.toString(),
                    til_password.editText?.text.toString()
                )
            }
        }

        //forgot password onClick
        tv_forgot_password.setOnClickListener {
            // Confirming opens WebViewActivity, while the negative callback here and both
            // callbacks of the cancel listener do nothing.
            MessageFactory.showConfirmationAlert(this@LoginActivity,
                "Reset Password",
                "Anda akan diarahkan ke halaman reset password, masukkan email anda dengan benar.",
                "Reset Password"
                , object : MessageFactory.Companion.MyDialogActionListener {
                    override fun onNegativeAnswer() {

                    }

                    override fun onPositiveAnswer() {
                        this@LoginActivity.startActivity<WebViewActivity>()

                    }

                },
                "Cancel"
                , object : MessageFactory.Companion.MyDialogActionListener {
                    override fun onNegativeAnswer() {}

                    override fun onPositiveAnswer() {}
                })
        }

        //register onclick
        tv_register.setOnClickListener {

            this@LoginActivity.startActivity<RegisterActivity>()
        }
    }

    override fun goToMainActivity() {
        this@LoginActivity.startActivity<MainActivity>()
        // Finishing removes the login screen from the back stack, so Back from MainActivity does
        // not return here.
        finish()
    }

    override fun onDestroy() {
        // Disposes the manager that holds the presenter's login subscriptions before the
        // activity's own teardown runs.
        disposableManager.dispose()
        super.onDestroy()
    }


    /**
     * Parses the URL into an ACTION_VIEW intent, adds a new_window extra set to true, and starts
     * it from the given context rather than from this activity.
     */
    fun openNewTabWindow(urls: String, context: Context) {
        val uri = Uri.parse(urls)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val bundle = Bundle()
        bundle.putBoolean(
            "new_window",
            true
        )//sets new window bundle
        intent.putExtras(bundle) //this will open the link in web browser
        context.startActivity(intent)
    }


    /**
     * A null message, which the presenter sends on a stream error, shows the fixed fallback text
     * instead.
     */
    override fun error(message: String?) {
        Toast.makeText(
            this@LoginActivity,
            message ?: "Terjadi kesalahan. Coba beberapa saat lagi",
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun showLoginError() {
        Toast.makeText(
            this@LoginActivity,
            "Login Error Please try again.",
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun showLoading() {
        MessageFactory.showLoadingLogin(this@LoginActivity)
    }

    override fun hideLoading() {
        MessageFactory.hideLoading()
    }
}
