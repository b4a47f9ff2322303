/*
 * Holds its MainView and adds AnkoLogger logging; it declares no methods.
 */
package garvetor.gajah.com.ingatangajah.view.main

import org.jetbrains.anko.AnkoLogger

class MainPresenter(val view: MainView) : AnkoLogger {

}
