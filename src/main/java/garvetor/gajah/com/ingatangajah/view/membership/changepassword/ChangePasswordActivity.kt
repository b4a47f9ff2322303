/*
 * Lets the user change their password: three text input layouts are checked locally, then
 * ChangePasswordPresenter sends the old and new passwords. The presenter reports back through
 * error, which shows a toast, or through handleChangePasswordSuccess, which closes the screen.
 * Pending requests are collected in a DisposableManager that is disposed when the activity pauses.
 */
package garvetor.gajah.com.ingatangajah.view.membership.changepassword

import android.support.design.widget.TextInputLayout
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.Toast

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.utils.editTextWatcher
import garvetor.gajah.com.ingatangajah.utils.passwordConfirmer
import garvetor.gajah.com.ingatangajah.utils.validate

import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : BaseActivity(), ChangePasswordView {

    private lateinit var presenter: ChangePasswordPresenter

    private lateinit var disposableManager: DisposableManager

    // Holds the current, new and confirmation password layouts, in that order; text watching and
    // validation run over the whole array.
    private lateinit var field: Array<TextInputLayout>

    override fun getLayoutResource(): Int {
        return R.layout.activity_change_password
    }

    override fun initIntent() {
        disposableManager = DisposableManager()
        presenter = ChangePasswordPresenter(this, disposableManager, this)

        field = arrayOf(tilPassword, tilNewPassword, tilNewPasswordConfirmation)
        field.editTextWatcher()
    }

    override fun initUI() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, "Change Password", true)

        btnUpdate.setOnClickListener {
            if (field.validate()!!) {
                val oldPassword = tilPassword.editText?.text.toString()
                // The new password is read from the confirmation field. It is sent only if
                // passwordConfirmer accepts the two new-password fields.
                val newPassword = tilNewPasswordConfirmation.editText?.text.toString()
                if (passwordConfirmer(tilNewPassword, tilNewPasswordConfirmation)!!) presenter.changePassword(oldPassword, newPassword)
            }
        }
    }

    override fun initAction() {

    }

    override fun error(message: String?) {
        // A null message, such as from an empty error body, falls back to the default text.
        Toast.makeText(this, message ?: "Terjadi kesalahan, coba beberapa saat lagi", Toast.LENGTH_SHORT).show()
    }

    override fun handleChangePasswordSuccess() {
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // Runs before super.onPause, on the same manager that the presenter adds each request's
        // subscription to.
        disposableManager.dispose()
        super.onPause()
    }
}
