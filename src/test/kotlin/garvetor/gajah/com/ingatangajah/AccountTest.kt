/*
 * Robolectric tests of the account flows, each driven as a user would drive it. Screens are
 * started through AppTest's launch and follow. Fields are filled through their TextInputLayouts,
 * and every click is followed by idling the main looper. Assertions then read toasts, the latest
 * dialog, field errors and what PreferenceManager stored. Requests go to the QuizServer that
 * AppTest starts. answering() points the app at a scripted server instead: its statuses run out
 * into 404s, and once it is closed, later requests find no server at all. Some tests hand
 * main-thread delivery to the clock, so answers land only when triggerActions runs.
 */
package garvetor.gajah.com.ingatangajah

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.request.Request

import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager
import garvetor.gajah.com.ingatangajah.stub.QuizServer
import garvetor.gajah.com.ingatangajah.view.adapter.intro.IntroViewPagerAdapter
import garvetor.gajah.com.ingatangajah.view.home.HomeMenuFragment
import garvetor.gajah.com.ingatangajah.view.intro.IntroActivity
import garvetor.gajah.com.ingatangajah.view.leaderboard.LeaderboardFragment
import garvetor.gajah.com.ingatangajah.view.main.MainActivity
import garvetor.gajah.com.ingatangajah.view.membership.changepassword.ChangePasswordActivity
import garvetor.gajah.com.ingatangajah.view.membership.login.LoginActivity
import garvetor.gajah.com.ingatangajah.view.membership.register.RegisterActivity
import garvetor.gajah.com.ingatangajah.view.membership.updateprofile.UpdateProfileActivity
import garvetor.gajah.com.ingatangajah.view.notification.NotificationActivity
import garvetor.gajah.com.ingatangajah.view.profile.ProfileFragment
import garvetor.gajah.com.ingatangajah.view.splash.SplashScreenActivity
import garvetor.gajah.com.ingatangajah.view.webview.WebViewActivity

import io.reactivex.android.plugins.RxAndroidPlugins

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import java.util.Random
import javax.imageio.ImageIO

/** The account jobs, each from the app's start through its own screens. */
class AccountTest : AppTest() {

    /**
     * findViewById returns null when the id is absent from the layout. The callers then fail with
     * a NullPointerException rather than a clear assertion.
     */
    private fun Activity.til(id: Int) = findViewById<TextInputLayout>(id)
    private fun Activity.text(id: Int) = til(id).editText!!.text.toString()
    /**
     * setText fires the field's text watchers. This is why the tests can check a validation error
     * right after typing, with no click.
     */
    private fun Activity.type(id: Int, text: String) = til(id).editText!!.setText(text)
    /**
     * Idling after the click runs whatever the click posted, such as started activities, dialogs
     * and delayed UI work, before the next assertion.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    /**
     * Needs the fragment's view to exist. view!! fails the test if the fragment has none yet.
     */
    private fun Fragment.click(id: Int) = view!!.findViewById<View>(id).performClick().also { idle() }
    /**
     * Always reads from the most recent dialog, whatever screen opened it.
     */
    private fun dialogText(id: Int) = dialog().findViewById<TextView>(id).text.toString()

    /**
     * Marking the intro as seen makes the splash lead to login. idle(2000) advances looper time so
     * the splash's delayed start has happened before follow checks it.
     */
    private fun startAtLogin(): LoginActivity {
        PreferenceManager(context).setIntro(true)
        val splash = launch(SplashScreenActivity::class.java)
        idle(2000)
        return follow(splash, LoginActivity::class.java)
    }

    /**
     * With every default, this starts a fresh app at login and signs in as the demo user. follow
     * asserts that MainActivity was the next screen.
     */
    private fun logIn(login: LoginActivity = startAtLogin(), email: String = QuizServer.DEMO_EMAIL,
                      password: String = QuizServer.DEMO_PASSWORD): MainActivity {
        login.type(R.id.til_email, email)
        login.type(R.id.til_password, password)
        login.click(R.id.btn_login)
        return follow(login, MainActivity::class.java)
    }

    private fun MainActivity.tab(id: Int): Fragment {
        // Setting selectedItemId runs the navigation listener, just as a tap on the tab does.
        findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = id
        idle()
        // Returns whatever fragment the tab switch left in container_main. The !! fails the test
        // if the container is empty.
        return supportFragmentManager.findFragmentById(R.id.container_main)!!
    }

    /**
     * The button lives on the profile tab, so the tab is switched first. follow asserts that the
     * expected activity was started.
     */
    private fun <T : Activity> MainActivity.openFromProfile(button: Int, type: Class<T>): T {
        tab(R.id.navigation_profile).click(button)
        return follow(this, type)
    }

    /**
     * The month is zero-based, as in DatePicker. For example, pickDate(x, 1990, 6, 9) fills
     * 1990-07-09, which registerThenLogIn checks.
     */
    private fun pickDate(activity: Activity, year: Int, month: Int, day: Int) {
        // Tapping the birthday field opens the date dialog. dialog() then returns it.
        activity.til(R.id.tilBirthday).editText!!.performClick()
        (dialog() as DatePickerDialog).run {
            updateDate(year, month, day)
            // The positive button is what writes the chosen date back into the field.
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
    }

    /** Idles the main looper until [done] (work of other threads posts to it), for at most 10 s. */
    private fun waitFor(done: () -> Boolean) {
        // The deadline uses wall-clock time. The loop ends quietly on timeout, so the caller's own
        // assertion reports the failure.
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            // The sleep gives other threads time to post their results before the looper is idled
            // again.
            Thread.sleep(20)
            idle()
        }
    }

    /** True once Glide has loaded the image into [img] (false when it fell back to the placeholder). */
    private fun loaded(img: ImageView): Boolean {
        // The code takes Glide's request from the view's tag. The lambda rereads the tag on every
        // call instead of keeping the first request.
        val request = { img.tag as Request }
        waitFor { !request().isRunning }
        // isComplete is true only for a finished successful load. A failed load has stopped
        // running but is not complete, so the result is false.
        return request().isComplete
    }

    @Test
    fun introShowsSlidesAndLeadsToLoginOnce() {
        // No intro flag is set in this test, so the splash leads to the intro instead of login.
        val intro = follow(launch(SplashScreenActivity::class.java).also { idle(2000) }, IntroActivity::class.java)
        val pager = intro.findViewById<ViewPager>(R.id.vpIntros)
        // Four slides, and the dot indicator holds one child per slide.
        assertEquals(4, pager.adapter!!.count)
        assertEquals(4, intro.findViewById<ViewGroup>(R.id.dotIndicator).childCount)
        // Jumping to the last page and idling lets the pager build that slide's fragment view
        // before it is read.
        pager.currentItem = 3
        idle()
        val last = (pager.adapter as IntroViewPagerAdapter).getItem(3)
        assertEquals("Game On", (last.view!!.findViewById<TextView>(R.id.btnReady)).text.toString())
        last.click(R.id.btnReady)
        follow(intro, LoginActivity::class.java)
        // Leaving the intro finishes it, so back does not return there.
        assertTrue(intro.isFinishing)
        // A second launch of the splash now goes straight to login, because the intro is shown
        // only once.
        follow(launch(SplashScreenActivity::class.java).also { idle(2000) }, LoginActivity::class.java)
    }

    @Test
    fun logInStoresTokenAndCredential() {
        val login = startAtLogin()
        // Kept so the test can check below that login replaced this token.
        val anonymous = PreferenceManager(context).anonymousToken
        login.type(R.id.til_email, "demo@example")
        // The format error appears on typing alone, before any click.
        assertEquals("Please enter correct email format", login.til(R.id.til_email).error)
        login.type(R.id.til_email, QuizServer.DEMO_EMAIL)
        login.type(R.id.til_password, "wrongpass1")
        login.click(R.id.btn_login)
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast())
        // The latest dialog is no longer showing after the failed login, and its title was already
        // set before the failure.
        assertEquals("Hey there!", dialogText(R.id.tvTitle))
        assertFalse(dialog().isShowing)
        logIn(login)
        val preferences = PreferenceManager(context)
        // A successful login stores a new, non-empty token in place of the anonymous one.
        assertTrue(preferences.anonymousToken.isNotEmpty() && preferences.anonymousToken != anonymous)
        assertEquals(QuizServer.DEMO_EMAIL, preferences.userCredential!!.email)
    }

    /** Opens registration from the login screen and fills its form for Ann Lee. */
    private fun filledRegistration(): RegisterActivity {
        val login = startAtLogin()
        login.click(R.id.tv_register)
        val register = follow(login, RegisterActivity::class.java)
        register.type(R.id.tilFullName, "Ann Lee")
        register.type(R.id.tilUsername, "annlee")
        // Month 6 is July, as the next test checks.
        pickDate(register, 1990, 6, 9)
        register.type(R.id.tilEmail, "ann@example.com")
        register.type(R.id.tilPassword, "secret123")
        register.type(R.id.tilConfirmPassword, "secret123")
        return register
    }

    @Test
    fun registerThenLogIn() {
        val register = filledRegistration()
        assertEquals("1990-07-09", register.text(R.id.tilBirthday))
        register.click(R.id.btnRegist)
        // Registration succeeded. The positive button of the success dialog returns to login, and
        // logging in with the new account proves the server kept it.
        assertEquals("Berhasil", dialogText(R.id.tvTitle))
        dialog().findViewById<View>(R.id.btnPositive).performClick()
        logIn(follow(register, LoginActivity::class.java), "ann@example.com", "secret123")
    }

    @Test
    fun refusedOrLostRegistrationShowsAnError() {
        val register = filledRegistration()
        // Exactly one 500 answer is scripted, and the use block closes that server right after the
        // click.
        answering(500).use { register.click(R.id.btnRegist) }
        assertEquals("Terjadi kesalahan, coba beberapa saat lagi", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        // The server is gone now.
        register.click(R.id.btnRegist)
        assertEquals("Terjadi kesalahan, coba beberapa saat lagi", ShadowToast.getTextOfLatestToast())
        // The date picker is still the latest dialog, so neither failure opened a success dialog.
        assertTrue(dialog() is DatePickerDialog)
    }

    @Test
    fun forgotPasswordOpensResetPage() {
        val login = startAtLogin()
        // A confirmation dialog comes first. Only its positive button opens the web page.
        login.click(R.id.tv_forgot_password)
        assertEquals("Reset Password", dialogText(R.id.tvTitle))
        dialog().findViewById<View>(R.id.btnPositive).performClick()
        val web = follow(login, WebViewActivity::class.java)
        val page = shadowOf(web.findViewById<WebView>(R.id.webView))
        assertEquals("https://app.example/password/reset", page.lastLoadedUrl)
        val progress = web.findViewById<View>(R.id.pbWebView)
        // Finishing the page is simulated through the WebView's client, and that is what hides the
        // progress bar.
        page.webViewClient.onPageFinished(web.findViewById(R.id.webView), page.lastLoadedUrl)
        assertEquals(View.GONE, progress.visibility)
        shadowOf(web).clickMenuItem(R.id.action_refresh)
        // The refresh menu item reloads the page once and shows the progress bar again.
        assertEquals(1, page.reloadInvocations)
        assertEquals(View.VISIBLE, progress.visibility)
    }

    @Test
    fun mainShellPingsAndSwitchesTabs() {
        val main = logIn()
        val ping = main.findViewById<TextView>(R.id.tvContent)
        // The text is cleared first, so waitFor sees only a fresh ping result and not an earlier
        // one.
        ping.text = ""
        waitFor { ping.text.isNotEmpty() }
        // The result must be a whole number followed by " ms", such as "12 ms". The first argument
        // shows the actual text if the match fails.
        assertTrue(ping.text.toString(), ping.text.matches(Regex("\\d+ ms")))
        assertTrue(main.tab(R.id.navigation_leaderboard) is LeaderboardFragment)
        assertEquals("Leaderboard", main.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertTrue(main.tab(R.id.navigation_profile) is ProfileFragment)
        assertTrue(main.tab(R.id.navigation_home) is HomeMenuFragment)
        main.click(R.id.btnSupportUs)
        // nextStartedActivity returns started intents in order and consumes each one. The support
        // button's intent must therefore be read before the next click.
        assertEquals("http://www.app.example/support", shadowOf(main).nextStartedActivity.dataString)
        main.click(R.id.btnNotification)
        assertEquals(NotificationActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun profileTabShowsFetchedProfile() {
        val main = logIn()
        // With the stored credential cleared, the profile tab can show data only by fetching it
        // from the server.
        PreferenceManager(context).userCredential = null
        val profile = main.tab(R.id.navigation_profile).view!!
        assertEquals("demo", profile.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(QuizServer.DEMO_EMAIL, profile.findViewById<TextView>(R.id.tvEmail).text.toString())
        // The fetch also writes the profile back into preferences.
        assertEquals("demo", PreferenceManager(context).userCredential!!.profile!!.username)
        assertTrue(loaded(profile.findViewById(R.id.imgProfile)))
    }

    @Test
    fun updateBirthdayIsKept() {
        val update = logIn().openFromProfile(R.id.btnUpdateProfile, UpdateProfileActivity::class.java)
        // The field starts from the birth date the server holds for the demo user.
        assertEquals("1995-05-17", update.text(R.id.tilBirthday))
        // Month 2 is March, so the expected result is 2000-03-04.
        pickDate(update, 2000, 2, 4)
        update.click(R.id.btnUpdate)
        assertTrue(update.isFinishing)
        // A fresh login reads the profile again from the server, which shows that the new date was
        // saved there and not only on screen.
        val again = logIn(launch(LoginActivity::class.java)).openFromProfile(R.id.btnUpdateProfile, UpdateProfileActivity::class.java)
        assertEquals("2000-03-04", again.text(R.id.tilBirthday))
    }

    @Test
    fun changePasswordNeedsTheOldOne() {
        val change = logIn().openFromProfile(R.id.btnChangePassword, ChangePasswordActivity::class.java)
        change.type(R.id.tilPassword, "wrongpass1")
        change.type(R.id.tilNewPassword, "newpass123")
        change.type(R.id.tilNewPasswordConfirmation, "newpass123")
        change.click(R.id.btnUpdate)
        // A wrong old password keeps the screen open, so the user can try again.
        assertEquals("Old password is wrong", ShadowToast.getTextOfLatestToast())
        assertFalse(change.isFinishing)
        change.type(R.id.tilPassword, QuizServer.DEMO_PASSWORD)
        change.click(R.id.btnUpdate)
        assertTrue(change.isFinishing)
        // Only the new password logs in afterwards.
        logIn(launch(LoginActivity::class.java), password = "newpass123")
    }

    @Test
    fun refusedOrLostUpdatesShowErrorsAndKeepTheBirthday() {
        val main = logIn()
        val update = main.openFromProfile(R.id.btnUpdateProfile, UpdateProfileActivity::class.java)
        pickDate(update, 2000, 2, 4)
        // Answers now reach the screens through the clock, as through the main looper: a throw there is a crash.
        RxAndroidPlugins.setMainThreadSchedulerHandler { clock }
        // Each send clicks and then runs the actions queued on the clock. Only that run delivers
        // the answer to the screen.
        val send = { activity: Activity -> activity.click(R.id.btnUpdate); clock.triggerActions() }
        val failed = "Terjadi kesalahan, coba beberapa saat lagi"
        // The first answer, a 500, gives "Server Error". The 204 that follows ends in the generic
        // failure text.
        answering(500, 204).use {
            send(update)
            assertTrue(ShadowToast.showedToast("Server Error"))
            send(update)
            assertTrue(ShadowToast.showedToast(failed))
        }
        ShadowToast.reset()
        // The server is gone now.
        send(update)
        assertTrue(ShadowToast.showedToast(failed))
        assertFalse(update.isFinishing)
        // None of the three failures changed the stored birth date. It still holds the server's
        // value, with its time part.
        assertEquals("1995-05-17 00:00:00", PreferenceManager(context).userCredential!!.profile!!.birthOfDate)
        val change = main.openFromProfile(R.id.btnChangePassword, ChangePasswordActivity::class.java)
        change.type(R.id.tilPassword, QuizServer.DEMO_PASSWORD)
        change.type(R.id.tilNewPassword, "newpass123")
        change.type(R.id.tilNewPasswordConfirmation, "newpass123")
        // The same two answers, now for the password change. Each one leaves the screen open.
        answering(500, 204).use {
            send(change)
            assertEquals("Server Error", ShadowToast.getTextOfLatestToast())
            send(change)
            assertEquals(failed, ShadowToast.getTextOfLatestToast())
        }
        assertFalse(change.isFinishing)
    }

    @Test
    fun profileKeepsItsDataOnServerOrDiskFailure() {
        val main = logIn()
        // The profile fetch is refused with a 500. The credential stored at login must survive
        // that.
        val profile = answering(500).use { main.tab(R.id.navigation_profile) }
        val stored = PreferenceManager(context).userCredential!!
        assertEquals(QuizServer.DEMO_EMAIL, stored.email)
        val picked = File(context.cacheDir, "picked.jpg")
        // A small 20 by 20 JPEG is enough here, because neither upload is meant to succeed.
        ImageIO.write(BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "jpg", picked)
        // Taps the avatar, answers the picker that it started with the file, and then runs the
        // clock so the result reaches the screen.
        val pick = {
            profile.click(R.id.imgProfile)
            val picker = shadowOf(main).nextStartedActivityForResult
            shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
            clock.triggerActions()
        }
        // A refused upload; its answer reaches the screen through the clock, as through the main looper.
        RxAndroidPlugins.setMainThreadSchedulerHandler { clock }
        answering(500).use { pick() }
        // The first pass cannot write its copy into the public Pictures folder: the pick is dropped.
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "picked.jpg").run { delete(); mkdirs() }
        // By now the scripted server is closed as well.
        pick()
        // Neither the refused upload nor the failed copy changed the stored avatar.
        assertEquals(stored.profile!!.avatar, PreferenceManager(context).userCredential!!.profile!!.avatar)
    }

    @Test
    fun changeAvatarUploadsTheShrunkImage() {
        val main = logIn()
        main.tab(R.id.navigation_profile).click(R.id.imgProfile)
        val picker = shadowOf(main).nextStartedActivityForResult
        val picked = File(context.cacheDir, "picked.jpg")
        // A fixed seed keeps the image the same on every run. Random pixels also stop the JPEG
        // from compressing small.
        val random = Random(3)
        val image = BufferedImage(1800, 1700, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 1800) for (y in 0 until 1700) image.setRGB(x, y, random.nextInt())
        ImageIO.write(image, "jpg", picked)
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // Here the main scheduler is still a trampoline, so idling the looper is enough to finish
        // the upload.
        idle()
        val home = main.tab(R.id.navigation_home).view!!
        val avatar = PreferenceManager(context).userCredential!!.profile!!.avatar!!
        // The stored avatar now points at a file the test server holds under avatars/.
        assertTrue(avatar, avatar.startsWith(server.url + "avatars/"))
        assertTrue(loaded(home.findViewById(R.id.imgProfile)))
        // The image the server received is read back. It must be narrower than the 1800 pixels
        // that were picked.
        assertTrue(ImageIO.read(URL(avatar)).width < 1800)
    }

    @Test
    fun signOutReturnsToLogin() {
        val main = logIn()
        main.tab(R.id.navigation_profile).click(R.id.btnSignOut)
        // Signing out restarts at the splash, and MainActivity finishes.
        val splash = follow(main, SplashScreenActivity::class.java)
        assertTrue(PreferenceManager(context).notLoggedIn())
        assertTrue(main.isFinishing)
        // The splash then leads to login, because no user is logged in any more.
        idle(2000)
        follow(splash, LoginActivity::class.java)
    }

    @Test
    fun registerChecksFieldsAndShowsConflicts() {
        val login = startAtLogin()
        login.click(R.id.tv_register)
        val register = follow(login, RegisterActivity::class.java)
        // Clicking with every field empty marks the full name as required.
        register.click(R.id.btnRegist)
        assertEquals("This is a required field.", register.til(R.id.tilFullName).error)
        register.type(R.id.tilUsername, "de")
        // Two characters are rejected as too short. Clearing the field then switches the error
        // back to required.
        assertEquals("Too short", register.til(R.id.tilUsername).error)
        register.type(R.id.tilUsername, "")
        assertEquals("This is a required field.", register.til(R.id.tilUsername).error)
        register.type(R.id.tilEmail, "demo@example")
        assertEquals("Please enter correct email format", register.til(R.id.tilEmail).error)
        register.type(R.id.tilPassword, "pass12")
        // Six characters fail the eight-character minimum.
        assertEquals("Enter at least 8 characters for a strong password.", register.til(R.id.tilPassword).error)
        // Taken email and username: only the server tells, once the fields pass their own rules.
        register.type(R.id.tilFullName, "Demo Again")
        register.type(R.id.tilUsername, "demo")
        pickDate(register, 1990, 0, 1)
        register.type(R.id.tilEmail, QuizServer.DEMO_EMAIL)
        // The password is still the short "pass12", so the form fails its own check and the server
        // is never asked.
        register.type(R.id.tilConfirmPassword, "pass12")
        register.click(R.id.btnRegist)
        // No email error appears, which shows that no request was sent.
        assertNull(register.til(R.id.tilEmail).error)
        register.type(R.id.tilPassword, "Password123")
        // The two passwords differ only in case, and that counts as a mismatch. The request is
        // again not sent.
        register.type(R.id.tilConfirmPassword, "password123")
        register.click(R.id.btnRegist)
        assertEquals("Password Tidak Sama", register.til(R.id.tilConfirmPassword).error)
        assertNull(register.til(R.id.tilEmail).error)
        register.type(R.id.tilConfirmPassword, "Password123")
        register.click(R.id.btnRegist)
        // Once every local rule passes, the server reports both the email and the username as
        // taken, each on its own field.
        assertEquals("The email has already been taken.", register.til(R.id.tilEmail).error)
        assertEquals("The username has already been taken.", register.til(R.id.tilUsername).error)
    }

    @Test
    fun failedRequestsShowTheirMessages() {
        val main = logIn()
        // From here on, the server refuses every token that was issued before.
        server.expireTokens()
        val update = main.openFromProfile(R.id.btnUpdateProfile, UpdateProfileActivity::class.java)
        update.click(R.id.btnUpdate)
        // The server's own message is shown, and the screen stays open.
        assertTrue(ShadowToast.showedToast("Token has expired"))
        assertFalse(update.isFinishing)
        ShadowToast.reset()
        val change = main.openFromProfile(R.id.btnChangePassword, ChangePasswordActivity::class.java)
        change.type(R.id.tilPassword, QuizServer.DEMO_PASSWORD)
        change.type(R.id.tilNewPassword, "newpass123")
        change.type(R.id.tilNewPasswordConfirmation, "newpass123")
        change.click(R.id.btnUpdate)
        assertEquals("Token has expired", ShadowToast.getTextOfLatestToast())
        assertFalse(change.isFinishing)
        // No server: login hides its loading dialog and shows its own text.
        System.setProperty("quiz.api.url", "http://localhost:1/api/")
        // Launched directly so that it picks up the changed address. The splash is not needed
        // because the intro flag is already stored.
        val login = launch(LoginActivity::class.java)
        login.type(R.id.til_email, QuizServer.DEMO_EMAIL)
        login.type(R.id.til_password, QuizServer.DEMO_PASSWORD)
        login.click(R.id.btn_login)
        assertEquals("Terjadi kesalahan. Coba beberapa saat lagi", ShadowToast.getTextOfLatestToast())
        // The latest dialog is hidden after the failure, and no new screen was started.
        assertFalse(dialog().isShowing)
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
