/*
 * Robolectric tests of the app's start: the splash screen stores an anonymous token and opens the
 * intro, a server version check can stop it with an update or error dialog, and a splash screen
 * that is left before it finishes navigates nowhere. Where a request must not run yet, Rx
 * schedulers are pointed at the test clock so the work waits for triggerActions.
 */
package garvetor.gajah.com.ingatangajah

import android.support.v4.view.ViewPager
import android.widget.TextView

import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager
import garvetor.gajah.com.ingatangajah.view.intro.IntroActivity
import garvetor.gajah.com.ingatangajah.view.splash.SplashScreenActivity

import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    @Test
    fun startReachesIntro() {
        val splash = launch(SplashScreenActivity::class.java)
        // Prints the splash and intro screen contents to the test log for inspection.
        println("START " + screen(splash))
        // Two seconds of idle go past the splash delay that comes before the token request.
        idle(2000)
        assertTrue(PreferenceManager(splash).anonymousToken.isNotEmpty())
        val intro = follow(splash, IntroActivity::class.java)
        val slides = intro.findViewById<ViewPager>(R.id.vpIntros).adapter!!.count
        println("START reached " + screen(intro) + ", $slides intro slides")
    }

    @Test
    fun newerVersionAsksForUpdate() {
        // Sets the version the stub server reports so that the splash asks for an update instead
        // of moving on.
        server.androidVersion = "41"
        val splash = launch(SplashScreenActivity::class.java)
        idle(2000)
        assertEquals("Update Required", dialog().findViewById<TextView>(R.id.tvTitle).text.toString())
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun versionErrorWithoutMessageAsksToTryAgain() {
        // Answers reach the screen through the clock, as through the main looper: a throw there is a crash.
        RxAndroidPlugins.setMainThreadSchedulerHandler { clock }
        // Each case is a status and a body with no usable message; use closes the override after
        // each case.
        for ((status, body) in listOf(204 to "", 404 to "{}")) answering(status, body = body).use {
            launch(SplashScreenActivity::class.java)
            clock.triggerActions()
            assertTrue(dialog().isShowing)
            assertEquals("Something Went Wrong", dialog().findViewById<TextView>(R.id.tvTitle).text.toString())
            dialog().dismiss()
        }
    }

    @Test
    fun leftSplashNavigatesNowhere() {
        // Left after the version check, before the delayed token request.
        val checked = Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        idle()
        // The activity is destroyed before its delayed request runs, so nothing may start
        // afterwards.
        checked.pause().stop().destroy()
        idle(2000)
        assertNull(shadowOf(checked.get()).nextStartedActivity)
        // Left while the version check is pending: requests wait on the clock.
        RxJavaPlugins.setIoSchedulerHandler { clock }
        val pending = Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        pending.pause().stop().destroy()
        // The clock is triggered on both sides of the idle so that any queued request or its
        // follow-up could run.
        clock.triggerActions()
        idle(2000)
        clock.triggerActions()
        assertNull(shadowOf(pending.get()).nextStartedActivity)
        // The token stays empty because no token request finished for the destroyed splash.
        assertTrue(PreferenceManager(context).anonymousToken.isEmpty())
    }
}
