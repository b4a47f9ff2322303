/*
 * Shows the result and settings of one finished game taken from a History record. start puts the
 * History in the intent under "key_history", initIntent casts it back, and initUI fills the score,
 * answer counts and settings views from it. Time values are treated as seconds and split into
 * minutes and seconds for display. Rows that only apply to the number game, such as highlight, are
 * filled and shown only when the record's gameId matches AppConstant.GAME_NUMBER.
 */
package garvetor.gajah.com.ingatangajah.view.historydetail

import android.content.Context
import android.os.Parcelable
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.model.History
import garvetor.gajah.com.ingatangajah.utils.gone

import org.jetbrains.anko.startActivity

class HistoryDetailActivity : BaseActivity() {

    private lateinit var history: History

    companion object {
        /**
         * The History passes through the intent extras, so it has to be Parcelable, which
         * initIntent relies on when it reads it back.
         */
        fun start(context: Context, history: History) {
            context.startActivity<HistoryDetailActivity>("key_history" to history)
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_history_detail
    }

    override fun initAction() {
    }

    override fun initIntent() {
        // If the extra is missing or holds another Parcelable type, the cast throws and the
        // activity fails before initUI runs.
        intent.getParcelableExtra<Parcelable>("key_history").let {
            history = it as History
        }
    }

    override fun initUI() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setupToolbar(toolbar, "Game Detail", true)

        // Points get a " pts" suffix, while the correct and incorrect counts below are shown as
        // bare numbers.
        findViewById<TextView>(R.id.tvPoints).text = history.points.toString() +" pts"
        findViewById<TextView>(R.id.tvTrue).text = history.correct.toString()
        findViewById<TextView>(R.id.tvFalse).text = history.incorrect.toString()

        var setting = ""
        setting += "Columns ${history.gameSettings.columns} , Rows ${history.gameSettings.rows} \n"
        if (history.gameId == AppConstant.GAME_NUMBER) {
            setting += "Highlight ${history.gameSettings.highlight} \n"
        }
        setting += "Max Memorize Time ${history.gameSettings.memorizeTime / 60} minute(s) \n"
        setting += "User Memorize Time ${history.gameSettings.userMemorizeTime / 60}." +
                "${ history.gameSettings.userMemorizeTime % 60 } min(s)\n"
        setting += "Max Recall Time ${history.gameSettings.recallTime / 60} minute(s)\n"
        setting += "User Recall Time ${history.gameSettings.userRecallTime / 60}." +
                "${ history.gameSettings.userRecallTime % 60} min(s)"

        findViewById<TextView>(R.id.tvColumn).text = history.gameSettings.columns.toString()
        findViewById<TextView>(R.id.tvRows).text = history.gameSettings.rows.toString()
        // The highlight value only applies to the number game, so other games leave this view
        // unfilled and hide its row further down.
        if (history.gameId == AppConstant.GAME_NUMBER)
            findViewById<TextView>(R.id.tvHighlight).text = history.gameSettings.highlight.toString()

        findViewById<LinearLayout>(R.id.llHighlight).visibility = if (history.gameId == AppConstant.GAME_NUMBER) View.VISIBLE else View.GONE

        // Integer division truncates, so a memorizeTime of 90 seconds displays as "1 minute(s)".
        findViewById<TextView>(R.id.tvMaxMemorize).text = "${history.gameSettings.memorizeTime / 60} minute(s)"
        // Minutes and seconds are joined with a dot and the seconds are zero-padded, so 125
        // seconds becomes "2.05 min(s)".
        findViewById<TextView>(R.id.tvPlayedMemorizeTime).text = "${history.gameSettings.userMemorizeTime / 60}." +
                "${ "%02d".format(history.gameSettings.userMemorizeTime % 60) } min(s)"
        findViewById<TextView>(R.id.tvMaxRecall).text = "${history.gameSettings.recallTime / 60} minute(s)"
        findViewById<TextView>(R.id.tvPlayedRecall).text = "${history.gameSettings.userRecallTime / 60}." +
                "${ "%02d".format(history.gameSettings.userRecallTime % 60) } min(s)"

        // The question total is shown as the context line under the settings.
        findViewById<TextView>(R.id.tvGameSetting).text = "from ${history.totalQuestion} questions"

        // The review button from the shared layout is hidden on this screen.
        findViewById<AppCompatButton>(R.id.btnReview).gone()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's home arrow goes back like the system back button, and the item is still
        // passed on to super afterwards.
        if (item != null && item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }
}
