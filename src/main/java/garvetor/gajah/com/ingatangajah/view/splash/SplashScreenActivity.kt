/*
 * Shows the splash screen and carries out the SplashPresenter's results. It also subscribes to the
 * "general" push topic and starts the version check. A server version newer than the build opens
 * an update dialog; otherwise the token request runs two seconds later through a Handler.
 * Navigation callbacks start the target screen and finish this one. Errors open a retry dialog
 * that reruns the version check, and onDestroy cancels pending requests and the delayed runnable.
 */
package garvetor.gajah.com.ingatangajah.view.splash

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.widget.TextView

import com.google.firebase.messaging.FirebaseMessaging

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.utils.MessageFactory
import garvetor.gajah.com.ingatangajah.view.intro.IntroActivity
import garvetor.gajah.com.ingatangajah.view.main.MainActivity
import garvetor.gajah.com.ingatangajah.view.membership.login.LoginActivity

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.startActivity

class SplashScreenActivity : BaseActivity(), SplashView, AnkoLogger {
    /**
     * Shared with the presenter, which adds every subscription to it.
     */
    private var disposableManager: DisposableManager? = DisposableManager()
    /**
     * The handler and runnable exist only after a successful version check, so onDestroy checks
     * that they are initialized first.
     */
    private lateinit var mHandler: Handler
    private lateinit var mRunnable: Runnable
    private lateinit var presenter: SplashPresenter

    override fun getLayoutResource(): Int = R.layout.activity_splash_screen

    override fun initAction() {
        presenter = SplashPresenter(this, disposableManager, this)
        presenter.checkVersion()
    }

    override fun initUI() {
        findViewById<TextView>(R.id.tvVersion).text = "v1.2.7"
    }

    override fun initIntent() {
        // A failed subscription is only logged at debug level; the splash flow goes on regardless.
        FirebaseMessaging.getInstance().subscribeToTopic("general")
            .addOnCompleteListener({ task ->
                if (!task.isSuccessful) {
                    if (Log.isLoggable(loggerTag, Log.DEBUG))
                        Log.d(loggerTag, "subscribe General Topic Failed")
                }
            })
    }

    override fun toIntroActivity() {
        // Passes game id 0 to the intro screen.
        startActivity<IntroActivity>("KEY_GAME_ID" to 0)
        finish()
    }

    override fun goToLogin() {
        startActivity<LoginActivity>()
        finish()
    }

    override fun goToMainActivity() {
        startActivity<MainActivity>()
        finish()
    }

    override fun onDestroy() {
        // Cancels pending requests and the delayed token request so their callbacks don't navigate
        // from a destroyed activity.
        disposableManager?.dispose()
        if (::mHandler.isInitialized) mHandler.removeCallbacks(mRunnable)
        super.onDestroy()
    }

    override fun successGetVersion(androidVersion: String?) {
        // A null version falls back to "1", so no update is asked for.
        val version = androidVersion ?: "1"
        // An update is required when the server reports a version newer than this build (40)
        if(version.isNotEmpty() && 40 < version.toInt()){
            MessageFactory.Companion.showDoneAlert(this, "Update Required", "Newest version of MindX is available. Click UPDATE to open Google Play Store and uninstall the old version, then install the latest version of MindX.", "Update", object : MessageFactory.Companion.MyDialogActionListener{
                override fun onNegativeAnswer() {
                }

                override fun onPositiveAnswer() {
                    startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=garvetor.gajah.com.ingatangajah")))
                    // Closes this activity and those below it in the task after opening the store
                    // page.
                    finishAffinity()
                }

            })
        } else {
            mHandler = Handler()
            mRunnable = Runnable {
                presenter.getAnonymousToken()
            }
            mHandler.postDelayed(mRunnable, 2000L)
        }
    }

    override fun getVersionError() {
        MessageFactory.Companion.showDoneAlert(this, "Something Went Wrong", "Make sure you have the latest version of MindX. Contact support if problem persists. Please Try Again", "Try Again", object : MessageFactory.Companion.MyDialogActionListener{
            override fun onNegativeAnswer() {
            }

            override fun onPositiveAnswer() {
                // A retry always restarts at the version check, even when the failure came from a
                // token request.
                presenter.checkVersion()
            }

        })
    }

    override fun error(message: String?) {
        // The message is ignored; the user sees the same generic retry dialog.
        getVersionError()
    }
}
