/*
 * Lets the user pick a birthday and save it to their profile through UpdateProfilePresenter. The
 * presenter, its DisposableManager and the validated field array are created in initIntent, so
 * that must happen before onResume or the update button use them. Each onResume fills the field
 * from the stored credential. Each onPause disposes pending requests, so a reply arriving after
 * the screen pauses is dropped. The presenter reports back through error,
 * handleUpdateProfileSuccess and showUserCredential.
 */
package garvetor.gajah.com.ingatangajah.view.membership.updateprofile

import android.app.DatePickerDialog
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.DatePicker
import android.widget.Toast
import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.repository.response.Data
import garvetor.gajah.com.ingatangajah.utils.editTextWatcher
import garvetor.gajah.com.ingatangajah.utils.validate
import kotlinx.android.synthetic.main.activity_update_profile.*

class UpdateProfileActivity : BaseActivity(), UpdateProfileView, DatePickerDialog.OnDateSetListener {
    override fun getLayoutResource() = R.layout.activity_update_profile

    private lateinit var disposableManager: DisposableManager
    private lateinit var presenter: UpdateProfilePresenter

    private lateinit var field: Array<TextInputLayout>

    override fun initIntent() {
        disposableManager = DisposableManager()
        presenter = UpdateProfilePresenter(this, disposableManager, this)
        // The fields checked by validate before an update is sent; only the birthday field is in
        // it.
        field = arrayOf(tilBirthday)
        field.editTextWatcher()
    }

    override fun initUI() {
        setupToolbar(toolbar, "Update Profile", true)

        // Tapping the birthday text opens a date picker, and onDateSet writes the chosen date back
        // into this field.
        tilBirthday.editText?.setOnClickListener { openDatePicker() }
    }

    override fun onResume() {
        presenter.getUserCredential()
        super.onResume()
    }

    private fun openDatePicker() {
        val year = 1993
        val month = 1
        val day = 1
        val datePickerDialog = DatePickerDialog(this, this, year, month, day)
        datePickerDialog.show()
    }

    override fun initAction() {
        btnUpdate.setOnClickListener {
            // Only a passing validation sends the request; a failing one leaves the screen as it
            // is.
            if (field.validate()!!) {
                presenter.updateProfile(tilBirthday.editText?.text.toString())
            }
        }
    }

    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // DatePicker months count from 0, so 5 March 2000 arrives as monthOfYear 2. That becomes
        // month 3 and the text "2000-03-05", the same year-month-day form that showUserCredential
        // shows.
        val month = monthOfYear + 1
        val strMonth = if (month < 10) "0" + month else month.toString()!!
        val strDay = if(dayOfMonth < 10) "0" + dayOfMonth else dayOfMonth.toString()!!

        tilBirthday.editText?.setText("$year-$strMonth-$strDay")
    }

    override fun error(message: String?) {
        // A null message, as sent by the presenter's onError, falls back to a fixed text.
        Toast.makeText(this, message ?: "Terjadi kesalahan, coba beberapa saat lagi", Toast.LENGTH_SHORT).show()
    }

    override fun handleUpdateProfileSuccess() {
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's up arrow behaves like the back button.
        if(item?.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun showUserCredential(userCredential: Data?) {
        // Stored dates carry a midnight time part that is not shown
        val birthDate = userCredential?.profile?.birthOfDate?.replace(" 00:00:00", "")

        tilBirthday.editText?.setText(birthDate)
    }

    override fun onPause() {
        // Disposing here cancels an update still in flight. Because onResume reloads the stored
        // credential, returning to the screen replaces any unsaved date in the field.
        disposableManager.dispose()
        super.onPause()
    }
}
