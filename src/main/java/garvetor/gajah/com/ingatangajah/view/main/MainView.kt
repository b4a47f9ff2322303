/*
 * Contract for the main screen's view; it declares no methods.
 */
package garvetor.gajah.com.ingatangajah.view.main

interface MainView {
}
