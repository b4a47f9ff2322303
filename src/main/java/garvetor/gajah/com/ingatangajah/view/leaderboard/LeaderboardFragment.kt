/*
 * Shows a ranked leaderboard list and the signed-in user's own rank card, filtered by a horizontal
 * row of game menu entries. The BaseFragment hooks create the presenter in initLib and wire both
 * RecyclerViews in initUI. Menu taps and every resume set gameId and call callLeaderboardData,
 * which asks the presenter for both the list and the personal rank. Results come back through the
 * LeaderboardView callbacks below. Since presenter is lateinit, initLib must have run before
 * onResume triggers the first load; pending requests are disposed in onPause.
 */
package garvetor.gajah.com.ingatangajah.view.leaderboard

import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseFragment
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.repository.response.Data
import garvetor.gajah.com.ingatangajah.repository.response.PersonalLeaderboard
import garvetor.gajah.com.ingatangajah.utils.gone
import garvetor.gajah.com.ingatangajah.utils.setImage
import garvetor.gajah.com.ingatangajah.utils.visible
import garvetor.gajah.com.ingatangajah.view.adapter.HomeMenuAdapter
import garvetor.gajah.com.ingatangajah.view.adapter.LeaderboardAdapter
import garvetor.gajah.com.ingatangajah.view.adapter.model.HomeMenu
import garvetor.gajah.com.ingatangajah.view.adapter.model.Leaderboard
import garvetor.gajah.com.ingatangajah.view.membership.login.LoginActivity

import kotlinx.android.synthetic.main.fragment_leaderboard.*

import org.jetbrains.anko.startActivity

class LeaderboardFragment : BaseFragment(), LeaderboardView {
    override fun initIntent() {
    }

    override fun initProcess() {
    }

    override fun initLib() {
        presenter = LeaderboardPresenter(
                this,
                disposableManager,
                context)
    }


    override fun getLayoutResource(): Int {
        return R.layout.fragment_leaderboard
    }


    private lateinit var presenter: LeaderboardPresenter

    /**
     * Shared with the presenter, which adds each request's subscription here, so disposing it in
     * onPause cancels both the list and the personal request.
     */
    var disposableManager = DisposableManager()

    private lateinit var leaderboardAdapter: LeaderboardAdapter
    private lateinit var menuAdapter: HomeMenuAdapter

    /**
     * The adapter is given this same list object, so it is only changed in place and each change
     * is followed by notifyDataSetChanged.
     */
    private var leaderboards = mutableListOf<Leaderboard>()
    private var menus = mutableListOf<HomeMenu>()


    /**
     * Id of the selected menu entry sent to both requests; 0 belongs to the fixed "Overall Score"
     * entry.
     */
    private var gameId: Int = 0

    override fun initUI() {
        leaderboardAdapter = LeaderboardAdapter(context, leaderboards)

        rvLeaderboard.layoutManager = LinearLayoutManager(context)
        rvLeaderboard.adapter = leaderboardAdapter

        menuAdapter = HomeMenuAdapter(context, menus)
        menuAdapter.isHorizontal = true

        rv_menu.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv_menu.adapter = menuAdapter

        initData()
    }

    /**
     * Builds the menu row: a fixed first entry with id 0, already selected, then one entry per
     * name in the string array, pairing icon and id by the same index. menuId must have at least
     * as many entries as menuName; an icon missing at an index falls back to 0.
     */
    private fun initData() {
        val menuName = resources.getStringArray(R.array.leaderboard_menu_name)
        val menuIcon = resources.obtainTypedArray(R.array.leaderboard_menu_icon)
        val menuId = resources.getIntArray(R.array.leaderboard_menu_id)

        menus.add(HomeMenu("Overall Score", R.drawable.icons_garvetor_gajah, 0, true))

        menuName.forEachIndexed { index, name ->
            menus.add(HomeMenu(name, menuIcon.getResourceId(index, 0), menuId[index]))
        }


        // The TypedArray is only needed to read resource ids, so it is returned once the loop is
        // done.
        menuIcon.recycle()
    }

    override fun initAction() {
        leaderboardAdapter.listener = {

        }
        // Assigned on the HomeMenuAdapter class itself, not on menuAdapter, so it is shared by
        // every instance of that adapter.
        HomeMenuAdapter.onMenuClickListener = object : HomeMenuAdapter.Companion.OnMenuClickListener {
            override fun onMenuClick(position: Int, menuData: HomeMenu) {
                // Clearing every entry first keeps exactly one entry highlighted after the tap.
                menus.forEach {
                    it.isSelected = false
                }
                menuData.isSelected = true
                menuAdapter.notifyDataSetChanged()

                gameId = menuData.id
                callLeaderboardData()
            }

        }
    }

    override fun onResume() {
        super.onResume()

        // Every resume goes back to the first menu entry, highlighted, and reloads its data.
        initLeaderboardToMain()
        callLeaderboardData()


    }

    /**
     * menus[0] is the "Overall Score" entry from initData, so this needs initData to have filled
     * menus first; an empty list would throw here.
     */
    private fun initLeaderboardToMain() {
        menus.forEach {
            it.isSelected = false
        }
        menus[0].isSelected = true
        gameId = menus[0].id
        menuAdapter.notifyDataSetChanged()
    }

    /**
     * Emptying the list first keeps the previous game's rows from showing while the new request
     * loads.
     */
    private fun callLeaderboardData() {
        if (leaderboards.size > 0) {
            leaderboards.clear()
            leaderboardAdapter.notifyDataSetChanged()
        }

        presenter.getLeaderboard(gameId)

        // The stat card stays hidden behind pbStat until showDataPersonal swaps them back.
        statView.gone()
        pbStat.visible()
        presenter.getPersonalLeaderboard(gameId)

    }

    override fun onPause() {
        super.onPause()
        disposableManager.dispose()
    }


    /**
     * A null message is shown as "null". A message matching "Token has expired", ignoring case,
     * also opens LoginActivity and finishes the host activity.
     */
    override fun error(message: String?) {
        val toast = Toast.makeText(activity, message.toString(), Toast.LENGTH_SHORT)
        toast.show()
        if (message.equals("Token has expired", true)) {
            activity?.startActivity<LoginActivity>()
            activity?.finish()
        }
    }

    override fun hideLoading() {
        pbLeaderboard.gone()
        rvLeaderboard.visible()
    }

    /**
     * An empty result leaves the current rows unchanged; a non-empty one replaces them entirely.
     */
    override fun showData(leaderboards: MutableList<Leaderboard>?) {
        if (leaderboards!!.isNotEmpty()) {
            if (this.leaderboards.size > 0) {
                this.leaderboards.clear()
                leaderboardAdapter.notifyDataSetChanged()
            }
            this.leaderboards.addAll(leaderboards)
            leaderboardAdapter.notifyDataSetChanged()
        }
    }

    override fun showLoading() {
        pbLeaderboard.visible()
        rvLeaderboard.gone()
    }

    /**
     * Combines the rank and points from the response with the username and avatar from the stored
     * credential; a null avatar is passed on as an empty string.
     */
    override fun showDataPersonal(personalLeaderboard: PersonalLeaderboard?, userCredential: Data?) {
        statView.visible()
        pbStat.gone()
        tvRank.text = personalLeaderboard?.rank
        tvName.text = userCredential?.profile?.username
        setImage(context!!, userCredential?.profile?.avatar
                ?: "", R.drawable.icons_garvetor_gajah, imgProfile)
        tvPoint.text = "${personalLeaderboard?.points} pts"
    }

}
