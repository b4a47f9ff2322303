/*
 * Shows a web page in a WebView, launched through start with the address under the "web_view"
 * extra. initIntent builds the DisposableManager and presenter and reads that extra. initUI then
 * sets the toolbar title and calls loadWeb, so initIntent must run first. A progress bar shows
 * while a page loads, the WebViewClient hides it when loading finishes, and the refresh menu item
 * repeats that cycle.
 */
package garvetor.gajah.com.ingatangajah.view.webview

import android.annotation.SuppressLint
import android.content.Context
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.utils.gone
import garvetor.gajah.com.ingatangajah.utils.visible
import kotlinx.android.synthetic.main.activity_web_view.*
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.startActivity

class WebViewActivity : BaseActivity(), WebViewView, AnkoLogger {

    private lateinit var disposableManager: DisposableManager
    private lateinit var presenter: WebViewPresenter
    /**
     * Null when the extra is absent. An empty string gets the reset title in initUI but still goes
     * to loadUrl unchanged, since only null takes the fallback address.
     */
    private var url: String? = null

    override fun initIntent() {
        disposableManager = DisposableManager()
        presenter = WebViewPresenter(this, disposableManager, this)
        url = intent.getStringExtra("web_view")
    }

    override fun initUI() {
        // Without a URL the screen falls back to the password reset page
        val title = if (url == null || url!!.isEmpty()) "Reset Password" else "MindX"
        setupToolbar(toolbar, title, true)
        loadWeb()
    }

    override fun initAction() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadWeb() {
        pbWebView.visible()
        webView.loadUrl(url ?: "https://app.example/password/reset")
        webView.settings.javaScriptEnabled = true
        // Each call replaces the client, and its onPageFinished ends every loading spinner,
        // including one started by refresh.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                pbWebView.gone()
                super.onPageFinished(view, url)
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadWebChrome() {
        webView.visible()
        pbWebView.gone()
        webView.loadUrl(url ?: "https://app.example/password/reset")
        webView.settings.javaScriptEnabled = true

        webView.webChromeClient = object : WebChromeClient() {

        }
    }

    override fun onPause() {
        // Disposes what the manager holds on every pause; the presenter shares this same manager.
        disposableManager.dispose()
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) onBackPressed()
        // Refresh shows the progress bar again, and the client set in loadWeb hides it once the
        // reload finishes.
        if (item?.itemId == R.id.action_refresh) {
            pbWebView.visible()
            webView.reload()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_web_view, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_web_view
    }

    companion object {
        /**
         * Uses the same "web_view" key that initIntent reads.
         */
        fun start(context: Context, url: String) {
            context.startActivity<WebViewActivity>("web_view" to url)
        }
    }
}
