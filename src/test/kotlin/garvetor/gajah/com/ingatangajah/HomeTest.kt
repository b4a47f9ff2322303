package garvetor.gajah.com.ingatangajah

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.JsonObject

import garvetor.gajah.com.ingatangajah.repository.response.LoginResponse
import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager
import garvetor.gajah.com.ingatangajah.stub.QuizServer
import garvetor.gajah.com.ingatangajah.view.main.MainActivity
import garvetor.gajah.com.ingatangajah.view.membership.login.LoginActivity
import garvetor.gajah.com.ingatangajah.view.splash.SplashScreenActivity
import garvetor.gajah.com.ingatangajah.view.statistic.StatisticActivity
import garvetor.gajah.com.ingatangajah.view.subcription.SubscriptionsActivity

import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins

import kotlinx.android.synthetic.main.activity_login.*

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Home's tests: a user logged in on the stand-in, replies delivered through the main looper. */
abstract class HomeAppTest : AppTest() {

    /** A request to the stand-in: the reply's body and its login-token header. */
    fun call(path: String, token: String, json: String? = null): Pair<String, String?> {
        val request = Request.Builder().url(server.url + path).header("Authorization", "Bearer $token")
        json?.let { request.post(RequestBody.create(MediaType.get("application/json"), it)) }
        val reply = OkHttpClient().newCall(request.build()).execute()
        return reply.body()!!.string() to reply.header("X-Mega-Login-Token")
    }

    /** Logs in on the stand-in and stores token and credential as LoginPresenter does; returns the token. */
    fun storeLogin(email: String): String {
        val (body, token) = call("login", "", """{"email":"$email","password":"${QuizServer.DEMO_PASSWORD}"}""")
        val prefs = PreferenceManager(context)
        prefs.anonymousToken = token!!
        prefs.userCredential = Gson().fromJson(body, LoginResponse::class.java).data
        return token
    }

    /** From the app's start to Home, logged in as [email]. */
    fun home(email: String): MainActivity {
        storeLogin(email)
        val splash = launch(SplashScreenActivity::class.java)
        idle(2000)
        return follow(splash, MainActivity::class.java)
    }

    /**
     * As on a device, replies reach the screens through the main looper, after the screens are set up
     * (StatisticActivity and SubscriptionsActivity ask in initIntent, before their lists exist).
     */
    @Before
    fun postRepliesToMainLooper() =
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }

    /** The texts of each shown row of a list. */
    fun rows(list: View): List<List<String>> =
        (list as RecyclerView).let { rv -> (0 until rv.childCount).map { texts(rv.getChildAt(it)) } }
}

class HomeTest : HomeAppTest() {

    private fun card(activity: Activity) = listOf(R.id.tvName, R.id.tvRank, R.id.tvPoint).map { activity.findViewById<TextView>(it).text.toString() }

    @Test
    fun homeShowsRankCardGamesAndTitle() {
        PreferenceManager(context).setIntro(true)
        val splash = launch(SplashScreenActivity::class.java)
        idle(2000)
        val login = follow(splash, LoginActivity::class.java)
        login.til_email.editText!!.setText("rina@example.com")
        login.til_password.editText!!.setText(QuizServer.DEMO_PASSWORD)
        login.btn_login.performClick()
        val main = follow(login, MainActivity::class.java)
        assertEquals(listOf("rina", "1", "21 pts"), card(main))
        assertEquals("Choose a game to train your memory", main.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(listOf("Random Numbers", "Random Words", "Names and Faces", "Random Images"), texts(main.findViewById(R.id.rv_menu)))
        // The avatar becomes the stand-in's picture of rina (one colour), in place of the placeholder.
        val avatar = main.findViewById<ImageView>(R.id.imgProfile)
        val colour = ("avatar/u-2.png".hashCode() and 0xBFBFBF) or 0x303030 or 0xFF000000.toInt()
        var pixel = 0
        for (i in 1..100) {
            pixel = (avatar.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) ?: 0
            if (pixel == colour) break
            Thread.sleep(50)
            idle()
        }
        assertEquals(colour, pixel)
    }

    @Test
    fun tournamentTitleAndTokenExpiry() {
        server.tournamentMode = 1
        PreferenceManager(context).setIntro(true)
        val main = home(QuizServer.DEMO_EMAIL)
        assertEquals("Tournament mode is on: choose a game", main.findViewById<TextView>(R.id.tv_title).text.toString())
        // Home meets an expired token: the credential goes and the splash leads to the login.
        server.expireTokens()
        val expired = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertEquals("Token has expired", ShadowToast.getTextOfLatestToast())
        assertTrue(PreferenceManager(context).notLoggedIn() && expired.isFinishing)
        val splash = follow(expired, SplashScreenActivity::class.java)
        idle(2000)
        follow(splash, LoginActivity::class.java)
        // With no token at all Home does the same.
        storeLogin(QuizServer.DEMO_EMAIL)
        PreferenceManager(context).anonymousToken = ""
        val untokened = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertEquals("Token not provided", ShadowToast.getTextOfLatestToast())
        follow(untokened, SplashScreenActivity::class.java)
        // The leaderboard tab sends a user whose token expired to the login.
        storeLogin(QuizServer.DEMO_EMAIL)
        val board = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        board.get().findViewById<View>(R.id.navigation_leaderboard).performClick()
        idle()
        server.expireTokens()
        board.pause().resume()
        idle()
        follow(board.get(), LoginActivity::class.java)
    }

    @Test
    fun leaderboardTabShowsPickedGame() {
        // demo plays a numbers game of 10 digits, all right: 10 points against rina's 15 (21 overall).
        val token = storeLogin(QuizServer.DEMO_EMAIL)
        val question = Gson().fromJson(call("games/1/question?rows=1&columns=10", token).first, JsonObject::class.java)
        val answer = JsonObject().apply {
            add("game_settings", question["game_settings"])
            add("questions", question["data"])
            add("answers", question["data"])
        }
        call("games/1/answer", token, answer.toString())
        val main = home(QuizServer.DEMO_EMAIL)
        main.findViewById<View>(R.id.navigation_leaderboard).performClick()
        idle()
        val board = main.findViewById<RecyclerView>(R.id.rvLeaderboard)
        assertEquals(listOf(listOf("1", "rina", "21 pts"), listOf("2", "demo", "10 pts")), rows(board))
        val backgrounds = (0..1).map { (board.getChildAt(it).findViewById<View>(R.id.containerLeaderboard).background as ColorDrawable).color }
        assertEquals(listOf(R.color.real_white, R.color.charcoal_grey).map { main.resources.getColor(it) }, backgrounds)
        assertEquals(listOf("demo", "2", "10 pts"), card(main))
        val picker = main.findViewById<RecyclerView>(R.id.rv_menu)
        assertEquals(listOf("Overall Score", "Random Numbers", "Random Words"), texts(picker).take(3))
        picker.getChildAt(2).performClick()
        idle()
        assertTrue(picker.getChildAt(2).findViewById<View>(R.id.cv_menu).isSelected)
        assertEquals(listOf(listOf("1", "rina", "6 pts")), rows(board))
        assertEquals(listOf("demo", "0", "0 pts"), card(main))
    }

    @Test
    fun statisticsFromProfileTab() {
        val main = home("rina@example.com")
        main.findViewById<View>(R.id.navigation_profile).performClick()
        idle()
        main.findViewById<View>(R.id.btnStatistic).performClick()
        val statistic = follow(main, StatisticActivity::class.java)
        assertEquals(listOf(listOf("Total Minutes Played", "22 minutes"), listOf("Total Games Played", "2"),
            listOf("Total Numbers Short Played", "1")), rows(statistic.findViewById(R.id.rvPlayTime)).take(3))
        assertEquals(listOf(listOf("Overall Score", "21"), listOf("Numbers Short Score", "15"), listOf("Numbers Long Score", "0"),
            listOf("Words Short Score", "6")), rows(statistic.findViewById(R.id.rvScore)).take(4))
    }

    @Test
    fun subscriptionChoiceGoesToBilling() {
        val main = home("rina@example.com")
        // The games are never locked (both tournament branches free them), so the lock's own click opens the offer.
        main.findViewById<View>(R.id.blockingContainer).performClick()
        assertEquals("Hello!", dialog().findViewById<TextView>(R.id.tvTitle).text.toString())
        dialog().findViewById<View>(R.id.btnPositive).performClick()
        val plans = follow(main, SubscriptionsActivity::class.java)
        val list = plans.findViewById<RecyclerView>(R.id.rvSubscriptions)
        assertEquals(listOf("1 Month | Rp 49.000", "1 Year | Rp 399.000"), rows(list).map { it[0] })
        list.getChildAt(1).findViewById<View>(R.id.container).performClick()
        assertTrue(plans.isFinishing)
        assertEquals("one_year", shadowOf(plans).resultIntent.getStringExtra("subscription"))
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, shadowOf(plans).resultCode, shadowOf(plans).resultIntent)
        idle()
        // The billing stand-in has no product to sell.
        assertEquals("Paket Berlangganan Tidak ditemukan", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun supportMenuOpensSupportPageAndPingStopsWithHome() {
        storeLogin(QuizServer.DEMO_EMAIL)
        val pings = { Thread.getAllStackTraces().keys.filter { it.name == "Ping localhost" && it.isAlive }.toSet() }
        val before = pings()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        shadowOf(home.get()).clickMenuItem(R.id.action_support_us)
        assertFalse(home.get().isFinishing)
        assertEquals("http://www.app.example/support", shadowOf(home.get()).nextStartedActivity.dataString)
        // Home's ping readout runs on its own thread, which ends once Home is destroyed.
        val started = pings() - before
        assertEquals(1, started.size)
        home.pause().stop().destroy()
        started.single().join(6000)
        assertFalse(started.single().isAlive)
    }

    @Test
    fun leaderboardResumesOnOverallScore() {
        storeLogin("rina@example.com")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        home.get().findViewById<View>(R.id.navigation_leaderboard).performClick()
        idle()
        val board = home.get().findViewById<RecyclerView>(R.id.rvLeaderboard)
        val picker = home.get().findViewById<RecyclerView>(R.id.rv_menu)
        picker.getChildAt(2).performClick()
        idle()
        // After a pause the highlight and the list agree again, both on Overall Score.
        home.pause().resume()
        idle()
        assertTrue(picker.getChildAt(0).findViewById<View>(R.id.cv_menu).isSelected)
        assertEquals(listOf(listOf("1", "rina", "21 pts")), rows(board))
        // A failing list request is told as an error, not delivered as a missing list.
        val crashes = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { crashes.add(it) }
        server.failPath = "leaderboards/0"
        home.pause().resume()
        idle()
        assertEquals(emptyList<Throwable>(), crashes)
        assertEquals("Server Error", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun failedPlansAndStatisticsLoadsEndTheirSpinners() {
        storeLogin("rina@example.com")
        // A throw while a reply is delivered would crash the app; Robolectric only logs it, so it is kept here.
        val crashes = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { crashes.add(it) }
        server.failPath = "subscribes"
        val plans = launch(SubscriptionsActivity::class.java)
        assertEquals(emptyList<Throwable>(), crashes)
        assertEquals(View.GONE, plans.findViewById<View>(R.id.pbSubscription).visibility)
        assertEquals(0, plans.findViewById<RecyclerView>(R.id.rvSubscriptions).adapter!!.itemCount)
        // A refused statistics request ends both spinners and says why.
        server.expireTokens()
        val statistic = launch(StatisticActivity::class.java)
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.pbGameTime, R.id.pbScore).map { statistic.findViewById<View>(it).visibility })
        assertEquals("Unauthorized", ShadowToast.getTextOfLatestToast())
    }
}
