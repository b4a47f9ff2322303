/*
 * Drives the Random Images game, in which images are memorized and later numbered by their
 * memorize position. `start` opens the lobby's settings dialog and follows into the game. Each
 * test then presses through the dialogs with `confirm` and advances time with `tick`, reading
 * cells and labels off the game's grid. The full test maps the server's issued question ids to
 * order numbers, types a known mix of right, wrong and blank answers, and checks the result, the
 * review colours and the lobby history. Other tests cover the long setting, quitting, and failing
 * lobby and answer requests.
 */
package garvetor.gajah.com.ingatangajah

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.Spinner
import android.widget.TextView

import com.google.gson.JsonObject
import com.google.gson.JsonParser

import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager
import garvetor.gajah.com.ingatangajah.stub.QuizServer
import garvetor.gajah.com.ingatangajah.view.game.creategame.CreateGameActivity
import garvetor.gajah.com.ingatangajah.view.game.order.GameOrderActivity
import garvetor.gajah.com.ingatangajah.view.game.order.GameOrderFragment
import garvetor.gajah.com.ingatangajah.view.game.order.GameOrderResultActivity
import garvetor.gajah.com.ingatangajah.view.game.order.GameOrderReviewActivity

import okhttp3.OkHttpClient
import okhttp3.Request

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Unlike the Names and Faces test, `confirm` here does not check dialog titles. These tests
 * therefore rely on counting confirmations in the game's order.
 */
class ImageGameTest : AppTest() {

    /**
     * Idles after each click so the dialog or screen it opens is ready.
     */
    private fun click(view: View) {
        view.performClick()
        idle()
    }

    /** Presses the positive button of the latest dialog. */
    private fun confirm() = click(dialog().findViewById(R.id.btnPositive))

    /**
     * Uses the RecyclerView's attached children, not adapter positions, so only laid-out cells are
     * counted. With 10 images all are expected to be attached.
     */
    private fun cells(activity: Activity): List<View> =
        activity.findViewById<RecyclerView>(R.id.rv_game_order).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    private fun labels(activity: Activity) = cells(activity).map { it.findViewById<TextView>(R.id.tvAnswer).text.toString() }

    /** Starts a game of [rows] rows of 5 images from the lobby's settings dialog; [long] picks 15 minutes. */
    private fun start(lobby: CreateGameActivity, rows: Int, long: Boolean): GameOrderActivity {
        click(lobby.findViewById(R.id.btnCreate))
        val settings = dialog()
        settings.findViewById<NumberPicker>(R.id.numberRow).value = rows
        // The short game leaves the spinner on its default selection.
        if (long) settings.findViewById<Spinner>(R.id.spnMemorize).setSelection(1)
        idle()
        click(settings.findViewById(R.id.btnPositive))
        return follow(lobby, GameOrderActivity::class.java)
    }

    /**
     * Reads the server's history for one game id, using the token the app stored, and returns its
     * "data" array.
     */
    private fun history(gameId: Int) = OkHttpClient().newCall(Request.Builder().url("${server.url}games/$gameId/history")
        .header("Authorization", "Bearer " + PreferenceManager(context).anonymousToken).build()).execute()
        .body()!!.string().let { JsonParser().parse(it).asJsonObject.getAsJsonArray("data") }

    @Test
    fun imageGameFromHomeToHistory() {
        val lobby = gameLobby("Random Images")
        val game = start(lobby, rows = 2, long = false)
        // Maps each issued question's id to its order number. Two rows of five give 10 entries.
        val orderOf = server.issuedQuestion(QuizServer.DEMO_EMAIL, 4)!!.associate { it.asJsonObject.let { q -> q["id"].asInt to q["order"].asInt } }
        assertEquals(10, orderOf.size)
        assertEquals("Ready to Memorize?", dialog().findViewById<TextView>(R.id.tvTitle).text.toString())
        confirm()
        // After 12 ticks the lead-in is over, and the memorize grid labels its cells 1 to 10 in
        // order.
        tick(12)
        assertEquals((1..10).map { "$it" }, labels(game))
        // Hiding empties every label, and showing again restores them.
        click(game.findViewById(R.id.btnVisible))
        assertEquals(List(10) { "" }, labels(game))
        click(game.findViewById(R.id.btnVisible))
        assertEquals((1..10).map { "$it" }, labels(game))

        val end = game.findViewById<TextView>(R.id.btnEnd)
        assertEquals("Recall", end.text.toString())
        click(end)
        confirm()
        assertEquals("Time to Recall", dialog().findViewById<TextView>(R.id.tvTitle).text.toString())
        confirm()
        tick(7)
        // Six right, two wrong, two left blank, in the shuffled order shown.
        val shown = (game.supportFragmentManager.findFragmentById(R.id.container_game_order) as GameOrderFragment).gameOrder
        // Cells at positions 0 to 5 get their true order. Positions 6 and 7 get `order % 10 + 1`,
        // which always differs, since 10 becomes 1 and 3 becomes 4. Positions 8 and 9 stay blank.
        val typed = shown.mapIndexed { i, cell -> orderOf.getValue(cell.id).let { if (i < 6) "$it" else if (i < 8) "${it % 10 + 1}" else "" } }
        // In recall every cell's answer field is visible.
        assertEquals(List(10) { View.VISIBLE }, cells(game).map { it.findViewById<View>(R.id.edtGame).visibility })
        cells(game).forEachIndexed { i, cell -> cell.findViewById<EditText>(R.id.edtGame).setText(typed[i]) }
        assertEquals("End Game", end.text.toString())
        click(end)
        // End Game is confirmed, then the game-over dialog, and only then are answers sent.
        confirm()
        confirm()
        val result = follow(game, GameOrderResultActivity::class.java)
        // Six right answers give 6 pts, with 2 wrong and 2 blank out of 10.
        assertEquals(listOf("6 pts", "6", "2", "2 blank, from 10 questions"),
            listOf(R.id.tvPoints, R.id.tvTrue, R.id.tvFalse, R.id.tvGameSetting).map { result.findViewById<TextView>(it).text.toString() })

        click(result.findViewById(R.id.btnReview))
        val review = follow(result, GameOrderReviewActivity::class.java)
        // Re-keys the typed answers by order number, because the review lists cells by order 1 to
        // 10, not in the shuffled recall order.
        val byOrder = shown.indices.associate { orderOf.getValue(shown[it].id) to typed[it] }
        assertEquals((1..10).map { byOrder[it] }, labels(review))
        // A cell is green when the typed number equals its order, grey when blank and red
        // otherwise.
        val colour = { k: Int -> context.getColor(when (byOrder[k]) { "$k" -> R.color.slime_green; "" -> R.color.grey_dot; else -> R.color.tomato_red }) }
        assertEquals((1..10).map(colour), cells(review).map { it.findViewById<TextView>(R.id.tvAnswer).currentTextColor })
        // Show Answer replaces the labels with the true order, yet the button text itself stays
        // "Show Answer".
        click(review.findViewById(R.id.btnShowAnswer))
        assertEquals((1..10).map { "$it" }, labels(review))
        assertEquals("Show Answer", review.findViewById<TextView>(R.id.btnShowAnswer).text.toString())

        // Retry reopens the lobby, whose history has exactly one row for this game, showing "6
        // pts".
        click(result.findViewById(R.id.btnRetry))
        val again = follow(result, CreateGameActivity::class.java)
        val rows = again.findViewById<RecyclerView>(R.id.rvHistory)
        assertEquals(1, rows.childCount)
        assertTrue(texts(rows).toString(), "6 pts" in texts(rows))
    }

    @Test
    fun longGameRunsOutItsMemorizeTimeAndIsStoredAsEight() {
        // The long setting makes the server issue the questions under game id 8.
        val game = start(gameLobby("Random Images"), rows = 1, long = true)
        assertNotNull(server.issuedQuestion(QuizServer.DEMO_EMAIL, 8))
        confirm()
        // Twelve lead-in ticks plus 901 run out the long memorize time, and recall starts with no
        // button pressed.
        tick(12 + 901)
        assertEquals("Time to Recall", dialog().findViewById<TextView>(R.id.tvTitle).text.toString())
        confirm()
        // Seven ticks run the recall countdown and 30 more pass before ending, with nothing typed.
        tick(7 + 30)
        click(game.findViewById(R.id.btnEnd))
        confirm()
        confirm()
        val result = follow(game, GameOrderResultActivity::class.java)
        // One row means 5 questions, all sent as blanks.
        assertEquals("5 blank, from 5 questions", result.findViewById<TextView>(R.id.tvGameSetting).text.toString())
        // The stored game is filed under id 8, and its settings record a 900 memorize time.
        val stored = history(8).single().asJsonObject
        assertEquals(8, stored["game_id"].asInt)
        assertEquals(900, (stored["game_settings"] as JsonObject)["user_memorize_time"].asInt)
    }

    @Test
    fun quittingStopsTheTimers() {
        val game = start(gameLobby("Random Images"), rows = 1, long = false)
        confirm()
        tick(20)
        // The readout is captured before quitting. After 400 more ticks it must be unchanged.
        val timer = game.findViewById<TextView>(R.id.tvTimer).text.toString()
        game.onBackPressed()
        confirm()
        follow(game, CreateGameActivity::class.java)
        assertTrue(game.isFinishing)
        tick(400)
        assertEquals(timer, game.findViewById<TextView>(R.id.tvTimer).text.toString())
        // `follow` already consumed the lobby start, so nothing else was started after it.
        assertNull(shadowOf(game).nextStartedActivity)
    }

    @Test
    fun lobbyReportsFailedQuestionsAndShuffles() {
        val lobby = gameLobby("Random Images")
        for (action in listOf("question", "random")) {
            server.failGameAction = action
            val toasts = ShadowToast.shownToastCount()
            click(lobby.findViewById(R.id.btnCreate))
            confirm()
            // The action name is the assertion message, so a failure says which lobby request it
            // was.
            assertEquals(action, toasts + 1, ShadowToast.shownToastCount())
            assertEquals(View.GONE, lobby.findViewById<View>(R.id.loadingView).visibility)
        }
        assertNull(shadowOf(lobby).nextStartedActivity)
    }

    @Test
    fun serverErrorStaysInGameAndTheRetrySendsEachAnswerOnce() {
        val game = start(gameLobby("Random Images"), rows = 1, long = false)
        confirm()
        tick(12)
        val end = game.findViewById<View>(R.id.btnEnd)
        click(end)
        confirm()
        confirm()
        tick(7)
        // The End Game confirmation comes first; making the answer action fail before the second
        // confirmation targets the send itself.
        click(end)
        confirm()
        server.failGameAction = "answer"
        confirm()
        assertEquals("Error", ShadowToast.getTextOfLatestToast())
        assertFalse(game.isFinishing)
        assertNull(shadowOf(game).nextStartedActivity)

        server.failGameAction = null
        click(end)
        confirm()
        confirm()
        follow(game, GameOrderResultActivity::class.java)
        // One row of five images: five stored answers show the retry sent each answer only once.
        assertEquals(5, (game.supportFragmentManager.findFragmentById(R.id.container_game_order) as GameOrderFragment).answers.size)
    }
}
