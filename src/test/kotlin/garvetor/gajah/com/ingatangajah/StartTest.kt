package garvetor.gajah.com.ingatangajah

import android.support.v4.view.ViewPager
import android.widget.TextView

import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager
import garvetor.gajah.com.ingatangajah.view.intro.IntroActivity
import garvetor.gajah.com.ingatangajah.view.splash.SplashScreenActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    @Test
    fun startReachesIntro() {
        val splash = launch(SplashScreenActivity::class.java)
        println("START " + screen(splash))
        idle(2000)
        assertTrue(PreferenceManager(splash).anonymousToken.isNotEmpty())
        val intro = follow(splash, IntroActivity::class.java)
        val slides = intro.findViewById<ViewPager>(R.id.vpIntros).adapter!!.count
        println("START reached " + screen(intro) + ", $slides intro slides")
    }

    @Test
    fun newerVersionAsksForUpdate() {
        server.androidVersion = "41"
        val splash = launch(SplashScreenActivity::class.java)
        idle(2000)
        assertEquals("Update Required", dialog().findViewById<TextView>(R.id.tvTitle).text.toString())
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
