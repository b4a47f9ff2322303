/*
 * Drives the Names and Faces game end to end under Robolectric, using the server, dialogs, `tick`
 * and `follow` inherited from AppTest. `play` opens the lobby's settings dialog, starts a game and
 * runs the lead-in. `recall` and `end` move it through its phases; each first asserts the button
 * text or dialog title it expects, so they must be called in that order. Each test then checks one
 * outcome: the questions the server recorded, the result and review screens, the lobby history, or
 * that a failed or refused request leaves the player in the game with a toast.
 */
package garvetor.gajah.com.ingatangajah

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.Spinner
import android.widget.TextView

import androidx.test.platform.app.InstrumentationRegistry

import garvetor.gajah.com.ingatangajah.repository.response.GameFaceResponse
import garvetor.gajah.com.ingatangajah.stub.QuizServer
import garvetor.gajah.com.ingatangajah.view.game.creategame.CreateGameActivity
import garvetor.gajah.com.ingatangajah.view.game.face.FaceResultActivity
import garvetor.gajah.com.ingatangajah.view.game.face.FaceReviewActivity
import garvetor.gajah.com.ingatangajah.view.game.face.GameFaceActivity
import garvetor.gajah.com.ingatangajah.view.game.face.GameFaceFragment

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The Names and Faces game, from Home's tile through the lobby, game, result and review. */
class FaceGameTest : AppTest() {

    /**
     * The view type is inferred from the call site, so asking for the wrong `T` fails with a
     * ClassCastException only where the result is used.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    /**
     * Reads every text in the most recent dialog's window, in the order `texts` collects them.
     */
    private fun dialogTexts() = texts(dialog().window!!.decorView)

    /** Presses the latest dialog's positive button. */
    private fun confirm(title: String) {
        // Checking the title before clicking makes a dialog that arrives out of order fail here,
        // rather than as a confusing later assertion.
        assertEquals(title, dialog().findViewById<TextView>(R.id.tvTitle).text.toString())
        dialog().findViewById<View>(R.id.btnPositive).performClick()
        // Lets the work posted by the click run, so the next dialog or activity exists before the
        // caller looks for it.
        idle()
    }

    /** Starts a 2 x 2 game from the lobby's settings dialog and runs the lead-in countdown. */
    private fun play(lobby: CreateGameActivity, long: Boolean = false): GameFaceActivity {
        lobby.v<View>(R.id.btnCreate).performClick()
        idle()
        // Two rows gives the 2 x 2 grid, which later shows as "from 4 questions".
        dialog().findViewById<NumberPicker>(R.id.numberRow).value = 2
        // Spinner index 1 is the long memorize setting and 0 the short one. The server then
        // records the questions under game id 7 for long (see the first test) and id 3 for short
        // (see the quit test).
        dialog().findViewById<Spinner>(R.id.spnMemorize).setSelection(if (long) 1 else 0)
        idle()
        confirm("Game Setting")
        val game = follow(lobby, GameFaceActivity::class.java)
        // The game opens with this dialog; the lead-in countdown starts only after it is
        // confirmed.
        confirm("Ready to Memorize?")
        // After one tick the readout shows 10 and the grid is still hidden. Eleven more ticks (12
        // in all) reveal it.
        tick(1)
        assertEquals("10", game.v<TextView>(R.id.countDown).text.toString())
        assertEquals(View.GONE, game.v<View>(R.id.container_game).visibility)
        tick(11)
        assertEquals(View.VISIBLE, game.v<View>(R.id.container_game).visibility)
        return game
    }

    /**
     * Collects item views by adapter position. The `!!` fails if any position has no laid-out
     * holder, so this relies on the whole grid fitting on screen (4 faces here).
     */
    private fun faces(screen: Activity, list: Int = R.id.rvGameFace): List<View> {
        val grid = screen.v<RecyclerView>(list)
        return (0 until grid.adapter!!.itemCount).map { grid.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * Blank texts are dropped, so a grid with its names hidden yields an empty list rather than
     * four empty strings.
     */
    private fun names(game: Activity) = faces(game).flatMap { texts(it) }.filter { it.isNotBlank() }

    /** "Recall" with its confirmation, then the recall countdown. */
    private fun recall(game: GameFaceActivity) {
        assertEquals("Recall", game.v<TextView>(R.id.btnEnd).text.toString())
        game.v<View>(R.id.btnEnd).performClick()
        confirm("Recall Now?")
        confirm("Time to Recall")
        // Seven ticks run the recall countdown, after which the answer fields are used.
        tick(7)
    }

    private fun end(game: GameFaceActivity) {
        // After recall the same button reads "End Game", so this check also proves that `recall`
        // ran first.
        assertEquals("End Game", game.v<TextView>(R.id.btnEnd).text.toString())
        game.v<View>(R.id.btnEnd).performClick()
        confirm("End Game")
    }

    @Test
    fun playsLongGameFromHomeToReviewAndHistory() {
        val lobby = gameLobby("Names and Faces")
        val game = play(lobby, long = true)
        // Asks the server which questions it issued to the demo user under game id 7 and keeps
        // each one's fullName. The memorize grid must show them in that order.
        val asked = server.issuedQuestion(QuizServer.DEMO_EMAIL, 7)!!.map { it.asJsonObject["fullName"].asString }
        assertEquals(asked, names(game))
        // The visibility button hides every name, then a second press brings them all back in the
        // same order.
        game.v<View>(R.id.btnVisible).performClick()
        idle()
        assertEquals(emptyList<String>(), names(game))
        game.v<View>(R.id.btnVisible).performClick()
        idle()
        assertEquals(asked, names(game))

        recall(game)
        // The recall order comes from the intent extra, not from the server's order. The next
        // assertion only checks that it holds the same names.
        val shuffled = game.intent.getParcelableExtra<GameFaceResponse>("KEY_GAME_FACE_RANDOM")!!.data.map { it.fullname }
        assertEquals(asked.toSet(), shuffled.toSet())
        // Covers one of each case: the right name, a wrong name, an empty field and a
        // whitespace-only field. The result counts the last two as blanks.
        val typed = listOf(shuffled[0], "Nobody Here", "", "   ")
        // Field i gets `typed[i]`, so the first field gets the right name only if the recall grid
        // is laid out in the shuffled order.
        faces(game).forEachIndexed { i, face -> face.findViewById<EditText>(R.id.edtGame).setText(typed[i]) }
        end(game)
        // A second "End Game" confirmation follows the one inside `end`; only after it do the
        // answers go out and the result open.
        confirm("End Game")
        val result = follow(game, FaceResultActivity::class.java)
        // One right answer gives 1 pts: 1 true, 1 false (the wrong name), and 2 blank out of 4.
        assertEquals(listOf("1 pts", "1", "1", "2 blank, from 4 questions"),
            listOf(R.id.tvPoints, R.id.tvTrue, R.id.tvFalse, R.id.tvGameSetting).map { result.v<TextView>(it).text.toString() })

        result.v<View>(R.id.btnReview).performClick()
        val review = follow(result, FaceReviewActivity::class.java)
        val marks = faces(review, R.id.rvReview).map { it.findViewById<TextView>(R.id.tvAnswer) }
        val color = { id: Int -> ContextCompat.getColor(review, id) }
        // The review lists faces in the asked order. The face whose name was typed correctly shows
        // it in green, the wrongly named one shows "Nobody Here" in red, and the two blanks show
        // nothing in grey.
        val expected = asked.map {
            when (it) {
                shuffled[0] -> typed[0] to color(R.color.slime_green)
                shuffled[1] -> "Nobody Here" to color(R.color.tomato_red)
                else -> "" to color(R.color.grey_dot)
            }
        }
        assertEquals(expected, marks.map { it.text.toString() to it.currentTextColor })
        // Show Answer replaces every answer with the real name, in the asked order.
        review.v<View>(R.id.btnShowAnswer).performClick()
        idle()
        assertEquals(asked, faces(review, R.id.rvReview).map { it.findViewById<TextView>(R.id.tvAnswer).text.toString() })

        // Retry is pressed on the result screen, which is still alive, and reopens the lobby.
        result.v<View>(R.id.btnRetry).performClick()
        val again = follow(result, CreateGameActivity::class.java)
        // The lobby history sums the game up from the same counts: 1 correct, 1 incorrect, 4
        // questions.
        assertTrue(screen(again), "Correct 1 Incorrect 1 from 4 questions." in texts(again.v<View>(R.id.rvHistory)))
    }

    @Test
    fun timersEndEachPhaseAndSendBlanks() {
        val game = play(gameLobby("Names and Faces"))
        val timer = game.v<TextView>(R.id.tvTimer)
        // Two ticks after the grid appears the readout reads 4.59. Then 299 more run out the short
        // memorize time, and the Time to Recall dialog opens with no button pressed.
        tick(2)
        assertEquals("4.59", timer.text.toString())
        tick(299)
        confirm("Time to Recall")
        // Seven ticks run the recall countdown. Then 901 more run out the recall time, and the
        // game-over dialog appears by itself.
        tick(7)
        tick(901)
        assertEquals(listOf("End Game", "The game is over. Let's see your result.", "See Result"), dialogTexts())
        confirm("End Game")
        val result = follow(game, FaceResultActivity::class.java)
        // Nothing was typed, so all four answers go as blanks and score 0.
        assertEquals("4 blank, from 4 questions", result.v<TextView>(R.id.tvGameSetting).text.toString())
        assertEquals("0 pts", result.v<TextView>(R.id.tvPoints).text.toString())
    }

    @Test
    fun quittingStopsTheTimers() {
        val game = play(gameLobby("Names and Faces"))
        recall(game)
        tick(2)
        // An answer is typed before quitting, so the quit happens with recall input pending.
        faces(game)[0].findViewById<EditText>(R.id.edtGame).setText("Ann")
        game.onBackPressed()
        confirm("Quit Game?")
        assertTrue(game.isFinishing)
        val lobby = follow(game, CreateGameActivity::class.java)
        // The lobby reopens for game id 3, the same id the server issued the short game under.
        assertEquals(3, lobby.intent.getIntExtra("KEY_GAME_ID", 0))
        // The timer text is taken after the quit and compared after 901 more ticks. A timer still
        // running would change it or open another dialog over the quit one.
        val timer = game.v<TextView>(R.id.tvTimer).text.toString()
        tick(901)
        assertEquals(timer, game.v<TextView>(R.id.tvTimer).text.toString())
        assertEquals("Quit Game?", dialogTexts().first())
        assertNotNull(server.issuedQuestion(QuizServer.DEMO_EMAIL, 3))
    }

    @Test
    fun refusedAnswerStaysInGame() {
        val game = play(gameLobby("Names and Faces"))
        recall(game)
        end(game)
        // Tokens expire between the two End Game confirmations, so the answer request itself is
        // the one refused.
        server.expireTokens()
        confirm("End Game")
        assertEquals("Unauthorized", ShadowToast.getTextOfLatestToast())
        // A refused answer keeps the game open with nothing started, so the player can try again.
        assertFalse(game.isFinishing)
        assertNull(shadowOf(game).nextStartedActivity)
    }

    @Test
    fun lobbyReportsFailedQuestionsAndShuffles() {
        val lobby = gameLobby("Names and Faces")
        // Each pass makes a different lobby request fail. It expects exactly one new toast and the
        // loading view hidden again.
        for (action in listOf("question", "random")) {
            server.failGameAction = action
            val toasts = ShadowToast.shownToastCount()
            lobby.v<View>(R.id.btnCreate).performClick()
            idle()
            confirm("Game Setting")
            // The action name is the assertion message, so a failure says which request it was.
            assertEquals(action, toasts + 1, ShadowToast.shownToastCount())
            assertEquals(View.GONE, lobby.v<View>(R.id.loadingView).visibility)
        }
        // No game screen was started by either failed attempt.
        assertNull(shadowOf(lobby).nextStartedActivity)
    }

    @Test
    fun serverErrorStaysInGameAndTheRetrySendsEachAnswerOnce() {
        val game = play(gameLobby("Names and Faces"))
        recall(game)
        end(game)
        server.failGameAction = "answer"
        confirm("End Game")
        assertEquals("Error", ShadowToast.getTextOfLatestToast())
        assertFalse(game.isFinishing)
        assertNull(shadowOf(game).nextStartedActivity)

        // After the error the same End Game path is retried with the server working.
        server.failGameAction = null
        end(game)
        confirm("End Game")
        follow(game, FaceResultActivity::class.java)
        // Four stored answers for four faces shows the retry did not add the first attempt's
        // answers a second time.
        assertEquals(4, (game.supportFragmentManager.findFragmentById(R.id.container_game) as GameFaceFragment).answers.size)
    }

    @Test
    fun answersSentWhilePausedStillOpenTheResult() {
        val game = play(gameLobby("Names and Faces"))
        recall(game)
        end(game)
        // Swapping in a TestScheduler for RxJava's io scheduler holds the answer request until
        // `triggerActions`. That lets the activity be paused and resumed while the request is in
        // flight.
        val network = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { network }
        confirm("End Game")
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(game); callActivityOnResume(game) }
        network.triggerActions()
        // The reply that arrives after the pause and resume still opens the result screen.
        follow(game, FaceResultActivity::class.java)
    }
}
