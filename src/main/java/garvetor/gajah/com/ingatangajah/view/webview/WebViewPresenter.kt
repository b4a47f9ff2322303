/*
 * Holds the view, the DisposableManager shared with the activity, and a PreferenceManager built
 * from the given context; it declares no methods.
 */
package garvetor.gajah.com.ingatangajah.view.webview

import android.content.Context
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager
import org.jetbrains.anko.AnkoLogger

class WebViewPresenter(val view: WebViewView, val disposableManager: DisposableManager, activity: Context) : AnkoLogger {
    private val preferenceManager = PreferenceManager(activity)
}
