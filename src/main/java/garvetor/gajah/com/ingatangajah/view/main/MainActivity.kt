/*
 * Hosts the app's main screen: a bottom navigation bar swaps the Home, Leaderboard and Profile
 * fragments into container_main, and the toolbar title and support button change with the selected
 * tab. BaseActivity drives setup through the overridden initIntent, initUI and initAction hooks,
 * and getLayoutResource supplies the layout. The toolbar menu items, the support button and the
 * notification button open the support page or the notification screen. Activity results are
 * passed on to the hosted fragments.
 */
package garvetor.gajah.com.ingatangajah.view.main

import android.content.Intent
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.view.Menu
import android.view.MenuItem
import android.view.View

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.utils.setPing
import garvetor.gajah.com.ingatangajah.view.home.HomeMenuFragment
import garvetor.gajah.com.ingatangajah.view.leaderboard.LeaderboardFragment
import garvetor.gajah.com.ingatangajah.view.notification.NotificationActivity
import garvetor.gajah.com.ingatangajah.view.profile.ProfileFragment

import kotlinx.android.synthetic.main.activity_main.*

import org.jetbrains.anko.browse

class MainActivity : BaseActivity(), MainView {

    lateinit var presenter: MainPresenter

    /**
     * Kept as a field so the home tab reuses one instance, whereas the other tabs build a new
     * fragment on each selection.
     */
    val homeMenuFragment = HomeMenuFragment()

    override fun initIntent() {
        presenter = MainPresenter(this)
    }

    override fun initUI() {
        // Shows the home fragment before any tab is tapped, passing the same false flag that every
        // tab passes to setFragmentTransaction.
        setFragmentTransaction(R.id.container_main, HomeMenuFragment(), false)
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        tvContent.setPing(this)
    }

    override fun initAction() {
        btnSupportUs.setOnClickListener{
            browse("http://www.app.example/support", false)
        }

        btnNotification.setOnClickListener {
            NotificationActivity.start(this)
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_main
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    /**
     * The toolbar home arrow goes back and action_support_us opens the support page, as
     * btnSupportUs does; super still runs afterwards, returning its result.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.action_support_us -> {
                browse("http://www.app.example/support", false)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returning true marks the tapped item as selected. An id not listed falls through to false,
     * so the bar keeps its current selection.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_home -> {
                setToolbar("Home", true)
                setFragmentTransaction(R.id.container_main, homeMenuFragment, false)
                return@OnNavigationItemSelectedListener true

            }
            R.id.navigation_leaderboard -> {
                setToolbar("Leaderboard", true)
                setFragmentTransaction(R.id.container_main, LeaderboardFragment(), false)
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_profile -> {
                setToolbar("Profile", true)
                setFragmentTransaction(R.id.container_main, ProfileFragment(), false)
                return@OnNavigationItemSelectedListener true

            }

        }
        false
    }

    /**
     * Each tab here passes true, so the support button stays visible on all three.
     */
    fun setToolbar(title:String, isShowButton:Boolean) {
        tvTitle.text = title
        btnSupportUs.visibility = if (isShowButton) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After the activity's own handling in super, the result goes to every fragment the
        // support fragment manager currently holds.
        for(fragment: Fragment in supportFragmentManager.fragments ) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

}
