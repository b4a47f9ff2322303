/*
 * Robolectric tests that drive the Random Words game from the lobby through memorize, recall,
 * result and review, against a stub quiz server. Words are shown in rows found by their number
 * label, and each page of the game's ViewPager holds ten rows. startGame confirms the settings and
 * ready dialogs and ticks past the 12-second countdown. startRecall must follow a Recall
 * confirmation. words reads the expected answers from the server before grading. Other tests cover
 * the long timers, whitespace answers, failed sends and a recreated activity.
 */
package garvetor.gajah.com.ingatangajah

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.Spinner
import android.widget.TextView

import garvetor.gajah.com.ingatangajah.stub.QuizServer
import garvetor.gajah.com.ingatangajah.view.game.creategame.CreateGameActivity
import garvetor.gajah.com.ingatangajah.view.game.word.GameWordActivity
import garvetor.gajah.com.ingatangajah.view.game.word.GameWordResultActivity
import garvetor.gajah.com.ingatangajah.view.game.word.GameWordReviewActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class WordGameTest : AppTest() {

    /**
     * Lists the view and all its descendants depth-first.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The shown word row (memorize, recall or review) labelled [label]. */
    private fun row(activity: Activity, label: String): View =
        views(activity.window.decorView).first { it.id == R.id.tvLabel && it.isShown && (it as TextView).text == label }.parent as View

    private fun answer(activity: Activity, label: String) = row(activity, label).findViewById<TextView>(R.id.tvAnswer)

    private fun dialogTitle() = dialog().findViewById<TextView>(R.id.tvTitle).text.toString()

    /** Clicks [view], then the positive button of the dialog it opens. */
    private fun confirm(view: View) {
        view.performClick()
        idle()
        dialog().findViewById<View>(R.id.btnPositive).performClick()
        idle()
    }

    /** The words the server issued for [gameId] and has not graded yet. */
    private fun words(gameId: Int) = server.issuedQuestion(QuizServer.DEMO_EMAIL, gameId)!!.map { it.asJsonObject["name"].asString }

    /** Plays from the lobby's settings dialog up to the start of recall. */
    private fun startGame(lobby: CreateGameActivity, long: Boolean, columns: Int): GameWordActivity {
        lobby.findViewById<View>(R.id.btnCreate).performClick()
        idle()
        // The value passed as columns goes into the numberRow picker: 1 issues 10 words on one
        // page, and 2 issues 20 words on two pages.
        dialog().findViewById<NumberPicker>(R.id.numberRow).value = columns
        if (long) dialog().findViewById<Spinner>(R.id.spnMemorize).setSelection(1)
        idle()
        dialog().findViewById<View>(R.id.btnPositive).performClick()
        val game = follow(lobby, GameWordActivity::class.java)
        assertEquals("Ready to Memorize?", dialogTitle())
        dialog().findViewById<View>(R.id.btnPositive).performClick()
        // Eleven seconds reach GO !, and one more brings up the memorize page.
        tick(11)
        assertEquals("GO !", game.findViewById<TextView>(R.id.countDown).text.toString())
        tick(1)
        return game
    }

    private fun startRecall() {
        assertEquals("Time to Recall", dialogTitle())
        dialog().findViewById<View>(R.id.btnPositive).performClick()
        // Seven seconds cover the recall countdown.
        tick(7)
    }

    @Test
    fun wordGameRunsFromHome() {
        val lobby = gameLobby("Random Words")
        assertTrue(screen(lobby).contains("No games played yet"))
        val game = startGame(lobby, long = false, columns = 2)
        // Two columns with the short game issue 20 words under game id 2.
        val word = words(2)
        assertEquals(20, word.size)
        assertTrue(screen(game).contains("1/2"))
        assertEquals(word[0], answer(game, "1").text.toString())
        views(game.window.decorView).filterIsInstance<ViewPager>().first().currentItem = 1
        idle()
        assertTrue(screen(game).contains("2/2"))
        // Page two goes on from label 11, so row 11 holds word[10].
        assertEquals(word[10], answer(game, "11").text.toString())

        val end = game.findViewById<TextView>(R.id.btnEnd)
        assertEquals("Recall", end.text.toString())
        confirm(end)
        startRecall()
        // Once recall starts, the same button changes from Recall to End Game.
        assertEquals("End Game", end.text.toString())
        row(game, "1").findViewById<EditText>(R.id.edtGame).setText(word[0])
        row(game, "2").findViewById<EditText>(R.id.edtGame).setText("teapot")
        // One of these three answers is wrong on page one, and one right answer is on page two.
        row(game, "11").findViewById<EditText>(R.id.edtGame).setText(word[10])
        confirm(end)
        // The first End Game confirmation opens a second End Game dialog, and only that one sends
        // the answers.
        assertEquals("End Game", dialogTitle())
        dialog().findViewById<View>(R.id.btnPositive).performClick()

        val result = follow(game, GameWordResultActivity::class.java)
        assertEquals("2 pts", result.findViewById<TextView>(R.id.tvPoints).text.toString())
        assertEquals("2", result.findViewById<TextView>(R.id.tvTrue).text.toString())
        assertEquals("1", result.findViewById<TextView>(R.id.tvFalse).text.toString())
        // The result is 2 right and 1 wrong, and the other 17 of 20 count as blank.
        assertEquals("17 blank, from 20 questions", result.findViewById<TextView>(R.id.tvGameSetting).text.toString())

        result.findViewById<View>(R.id.btnReview).performClick()
        val review = follow(result, GameWordReviewActivity::class.java)
        assertTrue(screen(review).contains("1/2"))
        assertEquals("teapot", answer(review, "2").text.toString())
        // The button is looked up from the row's page, so it is that page's Show Answer button.
        val flip = (row(review, "2").parent.parent as View).findViewById<TextView>(R.id.btnShowAnswer)
        flip.performClick()
        idle()
        assertEquals(word[1], answer(review, "2").text.toString())
        // After the tap, the row shows the issued word and the button reads Show Answer.
        assertEquals("Show Answer", flip.text.toString())

        result.findViewById<View>(R.id.btnRetry).performClick()
        val again = follow(result, CreateGameActivity::class.java)
        // After retry, the lobby lists the game just played in its best score and history.
        assertTrue(texts(again.window.decorView).containsAll(listOf("Random Words", "2 pts", "Correct 2 Incorrect 1 from 20 questions.")))
    }

    @Test
    fun longGameEndsOnItsTimersAndGradesBlankAndWrongWords() {
        val game = startGame(gameLobby("Random Words"), long = true, columns = 1)
        // The long game with one column issues 10 words under id 6 and none under id 2.
        val word = words(6)
        assertNull(server.issuedQuestion(QuizServer.DEMO_EMAIL, 2))
        assertEquals(word[0], answer(game, "1").text.toString())
        // After 900 seconds of memorize, no new dialog has opened yet; one more second brings the
        // recall dialog.
        tick(900)
        assertEquals("Ready to Memorize?", dialogTitle())
        tick(1)
        startRecall()
        row(game, "1").findViewById<EditText>(R.id.edtGame).setText(word[0])
        row(game, "2").findViewById<EditText>(R.id.edtGame).setText(word[0])
        // An answer of only spaces is graded as blank, so the blanks come to 10 − 1 right − 1
        // wrong = 8.
        row(game, "3").findViewById<EditText>(R.id.edtGame).setText("   ")
        // 1800 seconds of recall do not end the game; the End Game dialog appears one second
        // later.
        tick(1800)
        assertEquals("Time to Recall", dialogTitle())
        tick(1)
        assertEquals("End Game", dialogTitle())
        dialog().findViewById<View>(R.id.btnPositive).performClick()

        val result = follow(game, GameWordResultActivity::class.java)
        assertEquals("1 pts", result.findViewById<TextView>(R.id.tvPoints).text.toString())
        assertEquals("1", result.findViewById<TextView>(R.id.tvFalse).text.toString())
        assertEquals("8 blank, from 10 questions", result.findViewById<TextView>(R.id.tvGameSetting).text.toString())
        // The server no longer holds the question once it has been graded.
        assertNull(server.issuedQuestion(QuizServer.DEMO_EMAIL, 6))

        result.findViewById<View>(R.id.btnReview).performClick()
        val review = follow(result, GameWordReviewActivity::class.java)
        assertTrue(screen(review).contains("1/1"))
        val colour = { name: Int -> ContextCompat.getColor(review, name) }
        assertEquals(colour(R.color.slime_green), answer(review, "1").currentTextColor)
        assertEquals(colour(R.color.tomato_red), answer(review, "2").currentTextColor)
        assertEquals("", answer(review, "3").text.toString())
        assertEquals(colour(R.color.grey_dot), answer(review, "3").currentTextColor)
        // A tap flips one word; the page button flips them all and back.
        answer(review, "2").performClick()
        assertEquals(word[1], answer(review, "2").text.toString())
        answer(review, "2").performClick()
        assertEquals(word[0], answer(review, "2").text.toString())
        val flip = review.findViewById<TextView>(R.id.btnShowAnswer)
        flip.performClick()
        idle()
        assertEquals(word[2], answer(review, "3").text.toString())
        flip.performClick()
        idle()
        assertEquals("", answer(review, "3").text.toString())
        // After two taps, the page's answers are hidden again and the button reads Show Question.
        assertEquals("Show Question", flip.text.toString())
    }

    @Test
    fun answersThatFailToSendKeepThePlayerInTheGame() {
        val game = startGame(gameLobby("Random Words"), long = false, columns = 1)
        val end = game.findViewById<View>(R.id.btnEnd)
        confirm(end)
        startRecall()
        confirm(end)
        // The final send fails because the tokens have expired.
        server.expireTokens()
        val toasts = ShadowToast.shownToastCount()
        dialog().findViewById<View>(R.id.btnPositive).performClick()
        idle()
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertNull(shadowOf(game).nextStartedActivity)
        // The question is still issued, so the answers were never graded.
        assertNotNull(server.issuedQuestion(QuizServer.DEMO_EMAIL, 2))
    }

    @Test
    fun lobbyShowsAnErrorWhenTheServerCannotBeReached() {
        val lobby = gameLobby("Random Words")
        System.setProperty("quiz.api.url", "http://127.0.0.1:1/api/") // nothing listens there
        val toasts = ShadowToast.shownToastCount()
        confirm(lobby.findViewById(R.id.btnCreate))
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertEquals(View.GONE, lobby.findViewById<View>(R.id.loadingView).visibility)
        assertNull(shadowOf(lobby).nextStartedActivity)
    }

    @Test
    fun aServerErrorOnSendingKeepsThePlayerInTheGame() {
        val game = startGame(gameLobby("Random Words"), long = false, columns = 1)
        val end = game.findViewById<View>(R.id.btnEnd)
        confirm(end)
        startRecall()
        confirm(end)
        server.failGameAction = "answer"
        dialog().findViewById<View>(R.id.btnPositive).performClick()
        idle()
        // A failed answer action shows a toast with the text Error.
        assertEquals("Error", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(game).nextStartedActivity)
    }

    @Test
    fun aGameTornDownWithoutQuittingStopsItsTimer() {
        val game = startGame(gameLobby("Random Words"), long = false, columns = 1)
        tick(2)
        val timer = game.findViewById<TextView>(R.id.tvTimer).text.toString()
        game.recreate() // as on a rotation
        idle()
        // 301 seconds is longer than the short game's memorize phase, yet the old instance's timer
        // text must not change and no recall dialog may open.
        tick(301)
        assertEquals(timer, game.findViewById<TextView>(R.id.tvTimer).text.toString())
        assertEquals("Ready to Memorize?", dialogTitle())
    }
}
