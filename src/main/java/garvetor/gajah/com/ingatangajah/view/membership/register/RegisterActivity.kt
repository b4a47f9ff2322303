/*
 * Registration screen: it collects six text inputs, checks them locally and passes them to
 * RegisterPresenter, which reports back through the RegisterView callbacks below. initIntent
 * builds the presenter and the field array, and initAction wires the register button and the
 * birthday picker. Server replies end as a toast, as errors on the email or username fields, or as
 * a success dialog that leads to LoginActivity.
 */
package garvetor.gajah.com.ingatangajah.view.membership.register

import android.app.DatePickerDialog
import android.support.design.widget.TextInputLayout
import android.view.MenuItem
import android.widget.DatePicker
import android.widget.Toast
import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.repository.model.FieldEmpty
import garvetor.gajah.com.ingatangajah.utils.MessageFactory
import garvetor.gajah.com.ingatangajah.utils.editTextWatcher
import garvetor.gajah.com.ingatangajah.utils.passwordConfirmer
import garvetor.gajah.com.ingatangajah.utils.validate
import garvetor.gajah.com.ingatangajah.view.membership.login.LoginActivity
import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.startActivity

class RegisterActivity : BaseActivity(), RegisterView, DatePickerDialog.OnDateSetListener {

    private lateinit var disposableManager : DisposableManager
    private lateinit var presenter: RegisterPresenter

    /**
     * Passed as one array to validate and editTextWatcher; set in initIntent.
     */
    private lateinit var field : Array<TextInputLayout>

    override fun initAction() {
        btnRegist.setOnClickListener {
            validateRegisterData()
        }

        tilBirthday.editText?.setOnClickListener {
            openDatePicker()
        }
    }

    private fun openDatePicker(){
        // DatePickerDialog months are zero-based, so the picker opens on 1 February 1993; the
        // chosen date arrives in onDateSet.
        val dpd = DatePickerDialog(this, this, 1993, 1,1)
        dpd.show()
    }

    private fun validateRegisterData() {
        // Posts only when validate returns true and passwordConfirmer accepts the password pair; a
        // null from either check throws through !!.
        if(field.validate()!!){
            if(!passwordConfirmer(tilPassword, tilConfirmPassword)!!) return

            presenter.postRegister(
                tilFullName.editText?.text.toString(),
                tilUsername.editText?.text.toString(),
                tilBirthday.editText?.text.toString(),
                tilEmail.editText?.text.toString(),
                tilPassword.editText?.text.toString(),
                tilConfirmPassword.editText?.text.toString()
            )
        }
    }

    override fun initUI() {
        setupToolbar(toolbar, "Register", true)
    }

    override fun initIntent() {
        disposableManager = DisposableManager()
        presenter = RegisterPresenter(this, disposableManager, this)

        // Must run before any register click, since validateRegisterData reads this lateinit array
        // and the presenter.
        field = arrayOf(tilFullName, tilUsername, tilBirthday, tilEmail, tilPassword, tilConfirmPassword)
        field.editTextWatcher()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            // The toolbar back arrow acts like the back button; the return value still comes from
            // super.
            android.R.id.home -> {
                onBackPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun error(message: String?) {
        // A null message, as sent on stream errors or a missing body, shows a fixed fallback text.
        Toast.makeText(this, message ?: "Terjadi kesalahan, coba beberapa saat lagi", Toast.LENGTH_SHORT).show()
    }

    override fun goToLogin() {
        MessageFactory.showDoneAlert(this@RegisterActivity, "Berhasil", "Anda berhasil terdaftar. Silahkan login",
            "OK",object : MessageFactory.Companion.MyDialogActionListener{
                override fun onPositiveAnswer() {
                    startActivity<LoginActivity>()
                    // Closing this screen keeps back navigation from returning to the filled form.
                    finish()
                }

                override fun onNegativeAnswer() {

                }

            })
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Picker months are zero-based: year 1993, month 0, day 5 becomes "1993-01-05" after
        // padding.
        var month = (month+1)
        val strMonth = if (month < 10) "0$month" else month.toString()
        val strDay = if (dayOfMonth < 10) "0$dayOfMonth" else dayOfMonth.toString()
        tilBirthday.editText?.setText("$year-$strMonth-$strDay")
    }

    override fun handleInvalidData(data: MutableList<FieldEmpty>?) {
        data?.forEach {
            // Only email and username errors are shown, each with its first message; other field
            // names are ignored.
            when(it.field){
                "email" ->{
                    tilEmail.error = it.message[0]
                }

                "username" ->{
                    tilUsername.error = it.message[0]
                }
            }

        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_register
    }

}
