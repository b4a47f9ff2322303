package garvetor.gajah.com.ingatangajah

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.google.firebase.provider.FirebaseInitProvider

import garvetor.gajah.com.ingatangajah.stub.QuizServer
import garvetor.gajah.com.ingatangajah.view.game.creategame.CreateGameActivity
import garvetor.gajah.com.ingatangajah.view.intro.IntroActivity
import garvetor.gajah.com.ingatangajah.view.main.MainActivity
import garvetor.gajah.com.ingatangajah.view.membership.login.LoginActivity

import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.QueueDispatcher

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Runs the app under Robolectric against the quiz-server stand-in: requests run at once on the
 * calling thread, the main looper is idled by hand and game timers tick on [clock].
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: QuizServer
    val clock = TestScheduler()

    @Before
    fun startServer() {
        // The system starts the manifest's FirebaseInitProvider before the app; Robolectric does not.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "${BuildConfig.APPLICATION_ID}.firebaseinitprovider")
        server = QuizServer()
        System.setProperty("quiz.api.url", server.url)
        System.setProperty("quiz.ping.host", "localhost")
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setNewThreadSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        RxAndroidPlugins.setInitMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun stopServer() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        server.shutdown()
    }

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Moves the game timers on by [seconds]. */
    fun tick(seconds: Long) {
        for (i in 1..seconds) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS)
            idle()
        }
    }

    fun <T : Activity> launch(type: Class<T>): T = Robolectric.buildActivity(type).setup().get().also { idle() }

    /** Launches the activity that [from] started last, as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        idle()
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    /** Logs in through LoginActivity and returns Home. */
    fun logInToHome(email: String = QuizServer.DEMO_EMAIL): MainActivity {
        val login = launch(LoginActivity::class.java)
        login.findViewById<TextInputLayout>(R.id.til_email).editText!!.setText(email)
        login.findViewById<TextInputLayout>(R.id.til_password).editText!!.setText(QuizServer.DEMO_PASSWORD)
        login.findViewById<View>(R.id.btn_login).performClick()
        return follow(login, MainActivity::class.java)
    }

    /** Logs the demo user in, taps Home's [tile] and leaves the game's first-time intro by its back button. */
    fun gameLobby(tile: String): CreateGameActivity {
        val home = logInToHome()
        val menu = home.findViewById<RecyclerView>(R.id.rv_menu)
        (0 until menu.childCount).map { menu.getChildAt(it) }.first { tile in texts(it) }.performClick()
        val intro = follow(home, IntroActivity::class.java)
        intro.findViewById<View>(R.id.btnBack).performClick()
        return follow(intro, CreateGameActivity::class.java)
    }

    /** Points the app at a server that answers with [statuses] in turn (each with [body]), then 404; close it after use. */
    fun answering(vararg statuses: Int, body: String = ""): MockWebServer = MockWebServer().apply {
        dispatcher = QueueDispatcher().apply { setFailFast(true) }
        statuses.forEach { enqueue(MockResponse().setResponseCode(it).setBody(body)) }
        System.setProperty("quiz.api.url", url("/api/").toString())
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Every text the view tree shows, in order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun screen(activity: Activity): String =
        activity.javaClass.simpleName + ": " + texts(activity.window.decorView).filter { it.isNotBlank() }

    val context get() = RuntimeEnvironment.getApplication()
}
