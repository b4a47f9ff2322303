/*
 * Base for the app's activities. onCreate sets the content view from getLayoutResource and then
 * calls the subclass hooks, so a screen supplies only its layout id and the hook bodies.
 * setupToolbar and setFragmentTransaction are helpers for subclasses.
 */
package garvetor.gajah.com.ingatangajah.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar

/**
 * Every screen sets its layout, then reads its intent, builds its views and wires its actions, in
 * that order.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutResource(): Int

    abstract fun initIntent()

    abstract fun initUI()

    abstract fun initAction()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before the hooks run, so they can find its views.
        setContentView(getLayoutResource())
        initIntent()
        initUI()
        initAction()
    }

    // Screens handle android.R.id.home themselves.
    fun setupToolbar(toolbar: Toolbar, title: String, showBack: Boolean) {
        setSupportActionBar(toolbar)
        supportActionBar?.title = title
        supportActionBar?.setDisplayHomeAsUpEnabled(showBack)
    }

    fun setFragmentTransaction(containerId: Int, fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction().replace(containerId, fragment)
        // The back stack entry has no name. A back press then pops this replace instead of closing
        // the screen.
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }
}
