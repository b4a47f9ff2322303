/*
 * Robolectric tests that drive the Random Numbers game through its screens against a stub quiz
 * server: tutorial, lobby, settings dialog, memorize and recall phases, result, review and history
 * detail. Most tests follow one path: lobby opens the lobby, start fills the settings dialog and
 * confirms the ready dialog, tick(12) runs the pre-memorize countdown, and recall moves into the
 * recall phase. The expected answers come from server.issuedQuestion, which holds what the server
 * issued for a game id. Timers only move when tick is called, and idle runs work posted to the
 * main thread.
 */
package garvetor.gajah.com.ingatangajah

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.Spinner
import android.widget.TextView

import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager
import garvetor.gajah.com.ingatangajah.stub.QuizServer
import garvetor.gajah.com.ingatangajah.view.game.creategame.CreateGameActivity
import garvetor.gajah.com.ingatangajah.view.game.number.GameNumberActivity
import garvetor.gajah.com.ingatangajah.view.game.number.GameNumberResultActivity
import garvetor.gajah.com.ingatangajah.view.game.number.GameNumberReviewActivity
import garvetor.gajah.com.ingatangajah.view.historydetail.HistoryDetailActivity
import garvetor.gajah.com.ingatangajah.view.intro.IntroActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class NumberGameTest : AppTest() {

    /**
     * The tests expect this account to have one played Random Numbers game worth 15 points, with
     * 15 correct out of 20.
     */
    private val rina = "rina@example.com"

    /** Home's "Random Numbers" tile with the tutorial already seen. */
    private fun lobby(email: String = QuizServer.DEMO_EMAIL): CreateGameActivity {
        // Marks the tutorial as seen so that tapping the tile opens CreateGameActivity directly;
        // firstTapOpensTutorialThenLobby covers the path where this flag is unset.
        PreferenceManager(context).setBoolean(true, PreferenceManager.PREF_NUMBER)
        val main = logInToHome(email)
        click(main, "Random Numbers")
        return follow(main, CreateGameActivity::class.java)
    }

    private fun click(activity: Activity, text: String) {
        // Lists the view and all its descendants depth-first, with each parent placed before its
        // children.
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        // Only shown views match, so a label on a hidden view is skipped; first throws if no shown
        // TextView has exactly this text.
        val view = all(activity.window.decorView).first { it is TextView && it.text.toString() == text && it.isShown }
        // Climbs from the label itself through its parents to the first view with a click
        // listener, because the label often sits inside a clickable row or button; the sequence
        // stops at the first parent that is not a View.
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        idle()
    }

    private fun <T : View> dialogView(id: Int): T = dialog().findViewById(id)

    private fun dialogTitle() = dialogView<TextView>(R.id.tvTitle).text.toString()

    /** Confirms the latest dialog after checking its title. */
    private fun confirm(title: String) {
        assertEquals(title, dialogTitle())
        dialogView<View>(R.id.btnPositive).performClick()
        idle()
    }

    /** Plays from the lobby's settings dialog up to the ready dialog of the game. */
    private fun start(lobby: CreateGameActivity, rows: Int = 1, columns: Int = 0, highlight: Int = 0,
                      memorize: Int = 0, concentration: Boolean = false): GameNumberActivity {
        lobby.findViewById<View>(R.id.btnCreate).performClick()
        idle()
        dialogView<NumberPicker>(R.id.numberRow).value = rows
        dialogView<Spinner>(R.id.spnColumn).setSelection(columns)
        dialogView<Spinner>(R.id.spnHighlight).setSelection(highlight)
        dialogView<Spinner>(R.id.spnMemorize).setSelection(memorize)
        dialogView<SwitchCompat>(R.id.switchConcentration).isChecked = concentration
        idle()
        dialogView<View>(R.id.btnPositive).performClick()
        // The returned activity has its ready dialog already confirmed, so its countdown is
        // running; defaults of 1 row and index 0 for every spinner issue a 10-digit game under id
        // 1.
        return follow(lobby, GameNumberActivity::class.java).also { confirm("Ready to Memorize?") }
    }

    /** From the memorize grid: Recall, its confirmation and the recall countdown. */
    private fun recall(game: GameNumberActivity) {
        click(game, "Recall")
        confirm("Recall Now?")
        confirm("Time to Recall")
        // One second after the recall dialog the countdown reads 5; six more seconds end it and
        // turn the end button into End Game.
        tick(1)
        assertEquals("5", text(game, R.id.countDown))
        tick(6)
        assertEquals("End Game", text(game, R.id.btnEnd))
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * The view holder exists only for a position the RecyclerView has laid out; otherwise the !!
     * throws.
     */
    private fun item(activity: Activity, position: Int): View =
        activity.findViewById<RecyclerView>(R.id.rvGameNumber).findViewHolderForAdapterPosition(position)!!.itemView

    private fun cell(activity: Activity, position: Int, id: Int = R.id.tvAnswer): TextView = item(activity, position).findViewById(id)

    /**
     * Throws ClassCastException if the background is not a plain ColorDrawable.
     */
    private fun background(view: View) = (view.background as ColorDrawable).color

    private fun color(id: Int) = context.resources.getColor(id)

    @Test
    fun firstTapOpensTutorialThenLobby() {
        val main = logInToHome()
        click(main, "Random Numbers")
        val intro = follow(main, IntroActivity::class.java)
        // The tutorial has four slides.
        assertEquals(4, intro.findViewById<ViewPager>(R.id.vpIntros).adapter!!.count)
        intro.findViewById<View>(R.id.btnBack).performClick()
        val lobby = follow(intro, CreateGameActivity::class.java)
        // Leaving the tutorial both finishes it and stores the seen flag that lobby() would
        // otherwise set.
        assertTrue(intro.isFinishing && PreferenceManager(context).getBoolean(PreferenceManager.PREF_NUMBER))
        // demo has played nothing: no points and the empty illustration
        assertEquals("0 pts", text(lobby, R.id.tvHighestPoint))
        assertEquals(View.VISIBLE, lobby.findViewById<View>(R.id.containerEmpty).visibility)
        assertEquals(View.GONE, lobby.findViewById<View>(R.id.rvHistory).visibility)

        // The flag is now set, so a second tap on the tile must reach the lobby directly.
        click(main, "Random Numbers")
        follow(main, CreateGameActivity::class.java)
    }

    @Test
    fun lobbyShowsBestPointsHistoryAndHelp() {
        val lobby = lobby(rina)
        assertEquals("15 pts", text(lobby, R.id.tvHighestPoint))
        assertEquals(View.GONE, lobby.findViewById<View>(R.id.containerEmpty).visibility)
        // getChildAt(0) reads the first row that is laid out, which is the newest game only if the
        // list shows it at the top.
        val row = lobby.findViewById<RecyclerView>(R.id.rvHistory).getChildAt(0)
        assertTrue(texts(row).containsAll(listOf("Random Numbers", "Correct 15 Incorrect 0 from 20 questions.", "15 pts")))

        lobby.findViewById<View>(R.id.btnHelp).performClick()
        val help = follow(lobby, IntroActivity::class.java)
        assertEquals(4, help.findViewById<ViewPager>(R.id.vpIntros).adapter!!.count)
    }

    @Test
    fun historyRowOpensItsDetail() {
        val lobby = lobby(rina)
        lobby.findViewById<RecyclerView>(R.id.rvHistory).getChildAt(0).performClick()
        val detail = follow(lobby, HistoryDetailActivity::class.java)
        // The stored game is 15 correct, 0 wrong, 10 columns and 2 rows, out of 20 questions.
        assertEquals(listOf("15 pts", "15", "0", "10", "2", "from 20 questions"),
            listOf(R.id.tvPoints, R.id.tvTrue, R.id.tvFalse, R.id.tvColumn, R.id.tvRows, R.id.tvGameSetting).map { text(detail, it) })
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.llHighlight).visibility)
        assertEquals(listOf("5 minute(s)", "4.00 min(s)", "15 minute(s)", "7.00 min(s)"),
            listOf(R.id.tvMaxMemorize, R.id.tvPlayedMemorizeTime, R.id.tvMaxRecall, R.id.tvPlayedRecall).map { text(detail, it) })
    }

    @Test
    fun randomNumbersPlaysToResultReviewAndRetry() {
        val lobby = lobby()
        val game = start(lobby)
        // Reads the digits before grading, because the server no longer returns a question once it
        // has graded it.
        val digits = server.issuedQuestion(QuizServer.DEMO_EMAIL, 1)!!.map { it.asInt }
        assertEquals(10, digits.size)
        // The countdown shows 10 after 1 second and GO ! after 11; two more seconds bring the
        // memorize grid, whose timer reads 5.0.
        tick(1)
        assertEquals("10", text(game, R.id.countDown))
        tick(10)
        assertEquals("GO !", text(game, R.id.countDown))
        tick(2)
        assertEquals("5.0", text(game, R.id.tvTimer))
        // The default column setting pairs digits, so 10 digits fill 5 cells, for example 3,1,4,1
        // giving "31","41"; the index shows one entry because there is one row.
        assertEquals(digits.chunked(2).map { it.joinToString("") }, (0..4).map { cell(game, it).text.toString() })
        assertEquals("1", texts(game.findViewById(R.id.rvIndex)).single())

        recall(game)
        cell(game, 0, R.id.edtGame).setText("${digits[0]}")
        // Adding 1 mod 10 always gives a different digit (9 becomes 0), so this answer is certain
        // to be wrong.
        cell(game, 1, R.id.edtGame).setText("${(digits[1] + 1) % 10}")
        game.findViewById<View>(R.id.btnEnd).performClick()
        confirm("End Game")
        // Ending takes two dialogs that share the title End Game, and only the second sends the
        // answers.
        confirm("End Game")
        val result = follow(game, GameNumberResultActivity::class.java)
        // The result is 1 right and 1 wrong, and the 8 untouched cells count as blank: 10 − 2 = 8.
        assertEquals(listOf("1 pts", "1", "1", "8 blank, from 10 questions"),
            listOf(R.id.tvPoints, R.id.tvTrue, R.id.tvFalse, R.id.tvGameSetting).map { text(result, it) })

        result.findViewById<View>(R.id.btnReview).performClick()
        val review = follow(result, GameNumberReviewActivity::class.java)
        // In review, green marks a correct answer, red a wrong one and grey a blank one.
        assertEquals(listOf(color(R.color.slime_green), color(R.color.tomato_red), color(R.color.grey_dot)),
            (0..2).map { cell(review, it).currentTextColor })
        assertEquals(listOf("${digits[0]}", "${(digits[1] + 1) % 10}", ""), (0..2).map { cell(review, it).text.toString() })
        review.findViewById<View>(R.id.btnShowAnswer).performClick()
        idle()
        assertEquals("Show Answer", text(review, R.id.btnShowAnswer))
        // After one tap, every cell shows the issued digit instead of the player's answer.
        assertEquals(digits.map { "$it" }, (0..9).map { cell(review, it).text.toString() })

        result.findViewById<View>(R.id.btnRetry).performClick()
        val again = follow(result, CreateGameActivity::class.java)
        // Retry goes back to the lobby, which now lists the game just played as the best score and
        // as a history row.
        assertEquals("1 pts", text(again, R.id.tvHighestPoint))
        val row = again.findViewById<RecyclerView>(R.id.rvHistory).getChildAt(0)
        assertTrue(texts(row).contains("Correct 1 Incorrect 1 from 10 questions."))
        row.performClick()
        // The detail shows highlight 2 for a game started with the highlight spinner at index 0.
        assertEquals("2", text(follow(again, HistoryDetailActivity::class.java), R.id.tvHighlight))
    }

    @Test
    fun quittingAGameStopsItsTimers() {
        val game = start(lobby())
        // Twelve seconds reach the memorize grid.
        tick(12)
        recall(game)
        tick(3)
        // The timer text is taken before quitting, so any later tick can be seen.
        val timer = text(game, R.id.tvTimer)
        game.onBackPressed()
        confirm("Quit Game?")
        follow(game, CreateGameActivity::class.java)
        assertTrue(game.isFinishing)
        // the recall phase lasts 15 minutes; a running timer would then end the game here
        tick(15 * 60L)
        // If a timer were still running, its end-of-game dialog would replace the quit dialog as
        // the latest one.
        assertEquals("Quit Game?", dialogTitle())
        assertEquals(timer, text(game, R.id.tvTimer))
    }

    @Test
    fun highlightStepsThroughTheMemorizeGroups() {
        // 2 rows of 10 digits, 3 per highlight: each row is grouped 3, 3, 3, 1
        val game = start(lobby(), rows = 2, highlight = 1)
        val digits = server.issuedQuestion(QuizServer.DEMO_EMAIL, 1)!!.joinToString("") { it.asString }
        tick(12)
        assertEquals(listOf("1", "2"), texts(game.findViewById(R.id.rvIndex)))
        // For example, "1234567890" gives "123","456","789","0" for each row.
        assertEquals(digits.chunked(10).flatMap { it.chunked(3) }, (0..7).map { cell(game, it).text.toString() })
        val green = color(R.color.slime_green)
        val seen = color(R.color.peacock_blue_light)
        val white = color(R.color.real_white)
        fun colors() = (0..7).map { background(cell(game, it)) }
        // Green marks the current group, light peacock blue marks groups already passed, and white
        // marks groups not reached yet.
        assertEquals(listOf(green) + List(7) { white }, colors())

        click(game, "Next")
        click(game, "Next")
        assertEquals(listOf(seen, seen, green) + List(5) { white }, colors())
        item(game, 5).performClick() // not reached yet: nothing moves
        item(game, 0).performClick() // reached: the highlight jumps back to it
        idle()
        assertEquals(listOf(green, seen, seen) + List(5) { white }, colors())
        click(game, "Previous")
        assertEquals(listOf(green, seen, seen) + List(5) { white }, colors())
        // Seven Nexts reach the last group and the other two do nothing, so the highlight stops at
        // the end.
        repeat(9) { click(game, "Next") }
        assertEquals(List(7) { seen } + green, colors())
        click(game, "Previous")
        // Previous from the last group makes it a passed group and turns the group before it
        // green.
        assertEquals(List(6) { seen } + listOf(green, seen), colors())
    }

    @Test
    fun settingsDialogPicksTheLongGameAndConcentration() {
        val lobby = lobby()
        lobby.findViewById<View>(R.id.btnCreate).performClick()
        idle()
        dialogView<Spinner>(R.id.spnMemorize).setSelection(1)
        idle()
        // Choosing memorize index 1 changes the detail text straight away, before the dialog is
        // confirmed.
        assertEquals("Memorize Time 15 minutes\nRecall Time 30 minutes", dialogView<TextView>(R.id.tvTimeDetail).text.toString())
        dialog().dismiss()

        val game = start(lobby, rows = 2, columns = 1, memorize = 1, concentration = true)
        // These settings issue 40 digits under game id 5 (2 rows × 20 columns) and issue nothing
        // under id 1.
        assertEquals(40, server.issuedQuestion(QuizServer.DEMO_EMAIL, 5)!!.size())
        assertNull(server.issuedQuestion(QuizServer.DEMO_EMAIL, 1))
        assertEquals("15.0", text(game, R.id.tvTimer))
        tick(1)
        // The long game uses a 60-second countdown instead of 10, so the grid only shows after 61
        // more seconds.
        assertEquals("60", text(game, R.id.countDown))
        tick(61)
        assertEquals(View.VISIBLE, game.findViewById<View>(R.id.container_game).visibility)
        // 20 columns by 2 digits: 10 groups a row, and two index entries a row
        assertEquals(20, game.findViewById<RecyclerView>(R.id.rvGameNumber).adapter!!.itemCount)
        assertEquals(listOf("1", "2", "3", "4"), texts(game.findViewById(R.id.rvIndex)))
    }

    @Test
    fun lobbyShowsAnErrorWhenTheServerCannotBeReached() {
        val lobby = lobby()
        System.setProperty("quiz.api.url", "http://127.0.0.1:1/api/") // nothing listens there
        // The toast count is read before the attempt, so exactly one new toast is expected.
        val toasts = ShadowToast.shownToastCount()
        lobby.findViewById<View>(R.id.btnCreate).performClick()
        idle()
        dialogView<View>(R.id.btnPositive).performClick()
        idle()
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertEquals(View.GONE, lobby.findViewById<View>(R.id.loadingView).visibility)
        // No game screen is started when creating the game fails.
        assertNull(shadowOf(lobby).nextStartedActivity)
    }

    @Test
    fun aServerErrorKeepsTheGameAndTheRetrySendsTheNewAnswers() {
        val game = start(lobby())
        val digits = server.issuedQuestion(QuizServer.DEMO_EMAIL, 1)!!.map { it.asInt }
        tick(12)
        recall(game)
        cell(game, 0, R.id.edtGame).setText("${(digits[0] + 1) % 10}")
        game.findViewById<View>(R.id.btnEnd).performClick()
        confirm("End Game")
        // The failure is set between the two End Game dialogs, so only the sending of the answers
        // fails.
        server.failGameAction = "answer"
        confirm("End Game")
        // The game stays open and keeps the answers entered.
        assertFalse(game.isFinishing)
        assertNull(shadowOf(game).nextStartedActivity)

        server.failGameAction = null
        // The answer is corrected before the second try.
        cell(game, 0, R.id.edtGame).setText("${digits[0]}")
        game.findViewById<View>(R.id.btnEnd).performClick()
        confirm("End Game")
        confirm("End Game")
        val result = follow(game, GameNumberResultActivity::class.java)
        // 1 correct and 0 wrong shows that the second request sent the corrected answer and not
        // the first, wrong one.
        assertEquals(listOf("1 pts", "1", "0"), listOf(R.id.tvPoints, R.id.tvTrue, R.id.tvFalse).map { text(result, it) })
    }
}
