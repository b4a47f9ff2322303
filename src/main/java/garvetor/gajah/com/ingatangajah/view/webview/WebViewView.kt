/*
 * Interface the activity implements so the presenter can hold it; it declares no members.
 */
package garvetor.gajah.com.ingatangajah.view.webview

interface WebViewView
