/*
 * Shows the home screen: a two-column grid of game menus, the user's name, rank, points and
 * avatar, and a blocking overlay that stops play until games are enabled. The presenter is asked
 * for tournament status and for leaderboard data, and it answers through the HomeMenuView
 * callbacks. Those callbacks fill the views and show or hide the overlay through isGameEnable.
 * Subscription purchases run through the Play BillingClient: onActivityResult starts a billing
 * flow, and its outcome arrives in onPurchasesUpdated, which unlocks the games or shows a failure
 * alert and keeps the overlay up.
 */
package garvetor.gajah.com.ingatangajah.view.home

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.gson.Gson

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseFragment
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.model.Schedule
import garvetor.gajah.com.ingatangajah.repository.response.Data
import garvetor.gajah.com.ingatangajah.repository.response.PersonalLeaderboard
import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager
import garvetor.gajah.com.ingatangajah.utils.MessageFactory
import garvetor.gajah.com.ingatangajah.utils.PurchasedSubscription
import garvetor.gajah.com.ingatangajah.utils.gone
import garvetor.gajah.com.ingatangajah.utils.setImage
import garvetor.gajah.com.ingatangajah.utils.visible
import garvetor.gajah.com.ingatangajah.view.adapter.HomeMenuAdapter
import garvetor.gajah.com.ingatangajah.view.adapter.model.HomeMenu
import garvetor.gajah.com.ingatangajah.view.game.creategame.CreateGameActivity
import garvetor.gajah.com.ingatangajah.view.intro.IntroActivity
import garvetor.gajah.com.ingatangajah.view.splash.SplashScreenActivity
import garvetor.gajah.com.ingatangajah.view.subcription.SubscriptionsActivity

import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.startActivity

class HomeMenuFragment : BaseFragment(), HomeMenuView, PurchasesUpdatedListener {

    /**
     * Created in initLib with this fragment as its view and the shared disposable; initProcess and
     * onResume both call it, so it must exist before either runs.
     */
    lateinit var presenter: HomeMenuPresenter
    /**
     * Handed to the presenter and disposed in onPause, so work the presenter tracks through it is
     * tied to the fragment being in the foreground.
     */
    var disposable : DisposableManager = DisposableManager()
    private lateinit var menuAdapter: HomeMenuAdapter
    /**
     * Backing list shared with menuAdapter; initData refills this same instance, so the adapter
     * always reads the current entries.
     */
    private val menus = mutableListOf<HomeMenu>()
    private lateinit var preferenceManager : PreferenceManager
    /**
     * Built with this fragment as its PurchasesUpdatedListener, so results of any billing flow
     * launched through it arrive in onPurchasesUpdated.
     */
    private lateinit var billingClient : BillingClient


    companion object {
        fun newInstance(): HomeMenuFragment {
            return HomeMenuFragment().apply {
                arguments = bundleOf()
            }
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_homemenu
    }

    override fun initIntent() {

    }

    override fun initLib() {
        // The presenter gets the nullable context, while the preference manager and billing client
        // use requireContext, which throws if the fragment is not attached.
        presenter = HomeMenuPresenter(this, disposable, context)
        preferenceManager = PreferenceManager(requireContext())

        billingClient = BillingClient.newBuilder(requireContext()).setListener(this).build()


    }

    override fun initUI() {
        menuAdapter = HomeMenuAdapter(context, menus)
        view!!.findViewById<RecyclerView>(R.id.rv_menu).layoutManager = GridLayoutManager(context, 2)
        view!!.findViewById<RecyclerView>(R.id.rv_menu).adapter = menuAdapter
        // The overlay starts visible and blocks the grid until isGameEnable(true) hides it.
        view!!.findViewById<FrameLayout>(R.id.blockingContainer).visible()


        // The listener is stored on the adapter's companion object, so it is shared by every
        // HomeMenuAdapter; the fragment that last ran initUI receives all taps.
        HomeMenuAdapter.onMenuClickListener = object : HomeMenuAdapter.Companion.OnMenuClickListener{
            override fun onMenuClick(position: Int, menuData: HomeMenu) {


                // Dispatch is by display name, so these literals must match the entries in
                // R.array.menu_name exactly; any other name does nothing on tap.
                when(menuData.name) {

                    "Random Numbers" -> createGame(AppConstant.GAME_NUMBER, PreferenceManager.PREF_NUMBER)
                    "Random Words" -> createGame(AppConstant.GAME_WORDS, PreferenceManager.PREF_WORD)
                    "Names and Faces" -> createGame(AppConstant.GAME_FACE, PreferenceManager.PREF_FACE)
                    "Random Images" -> createGame(AppConstant.GAME_IMAGE, PreferenceManager.PREF_IMAGE)

                }
            }
        }

        // Runs after menuAdapter is assigned, because initData calls notifyDataSetChanged on it
        // whenever the list already has entries.
        initData()
    }

    override fun initAction() {
        // A tap on the overlay opens a confirmation dialog; its positive button opens
        // SubscriptionsActivity, and the listener for the cancel button does nothing.
        view!!.findViewById<FrameLayout>(R.id.blockingContainer).setOnClickListener {
            MessageFactory.showConfirmationAlert(context
                    , "Hello!"
                    , "Start your 7-day Free Trial\nPlease subscribe to enjoy our full features"
                    , "Start Free Trial"
                    , object : MessageFactory.Companion.MyDialogActionListener {
                override fun onNegativeAnswer() {

                }

                        override fun onPositiveAnswer() {

                            SubscriptionsActivity.start(requireActivity())
                }
            }, getString(R.string.btn_cancel), object : MessageFactory.Companion.MyDialogActionListener {
                        override fun onNegativeAnswer() {

                        }

                        override fun onPositiveAnswer() {

                        }
                    })
        }
    }

    override fun initProcess() {
        // The answer comes back through showTournamentModeStatus.
        presenter.getTournamentModeStatus()
    }

    override fun showData(schedules: MutableList<Schedule>) {

    }

    override fun showTournamentModeStatus(tournamentMode: Boolean) {

        // Only the title differs between the modes; both branches call isGameEnable(true) and hide
        // the overlay.
        if (tournamentMode) {
            view!!.findViewById<TextView>(R.id.tv_title).text =
                getString(R.string.label_home_title_tournament)
            isGameEnable(true)
        } else {
            view!!.findViewById<TextView>(R.id.tv_title).text =
                getString(R.string.label_home_title)
            isGameEnable(true)
        }
    }

    /**
     * Pairs each name with the icon at the same index in R.array.menu_icon and uses that index as
     * the menu position; for example, the third name gets index 2 and the icon at position 2, or 0
     * if that position has no resource.
     */
    private fun initData() {
        val menuName = resources.getStringArray(R.array.menu_name)
        val menuIcon = resources.obtainTypedArray(R.array.menu_icon)

        // Clear data first
        if (menus.isNotEmpty()) {
            menus.clear()
            menuAdapter.notifyDataSetChanged()
        }

        menuName.forEachIndexed { index, name ->

            menus.add(
                HomeMenu(
                    name,
                    menuIcon.getResourceId(index, 0),
                    index
                )
            )
        }
        // The TypedArray is recycled only after every icon id has been read.
        menuIcon.recycle()
    }

    /**
     * The boolean preference chooses the screen. For example, tapping "Random Words" while
     * PREF_WORD is false opens IntroActivity with GAME_WORDS and PREF_WORD as KEY_POSITION; once
     * the flag is true it opens CreateGameActivity directly.
     */
    private fun createGame(gameId: Int, namePreference: String) {

        if (preferenceManager.getBoolean(namePreference)) {
            requireActivity().startActivity<CreateGameActivity>("KEY_GAME_ID" to gameId)
        } else {
            requireActivity().startActivity<IntroActivity>("KEY_GAME_ID" to gameId, "KEY_POSITION" to namePreference)
        }
    }

    override fun onPause() {
        super.onPause()
        disposable.dispose()
    }


    override fun onResume() {
        super.onResume()
        // Each resume hides the stats and shows the spinner; showDataPersonal reverses this when
        // the leaderboard answer arrives.
        view!!.findViewById<LinearLayout>(R.id.statView).gone()
        view!!.findViewById<ProgressBar>(R.id.pbStat).visible()
        presenter.getLeaderboard(0)
    }

    override fun userData(userCredential: Data) {
        view!!.findViewById<TextView>(R.id.tvName).text = userCredential.profile?.username
        // If profile is null, rank is null, and Kotlin's toString on a null value yields the text
        // "null".
        view!!.findViewById<TextView>(R.id.tvRank).text = userCredential.profile?.rank.toString()
        // A missing avatar is passed as an empty string together with the app icon drawable as the
        // fallback.
        requireContext().setImage( userCredential.profile?.avatar ?:"",
            R.drawable.icons_garvetor_gajah, view!!.findViewById(R.id.imgProfile))



    }

    override fun error(message: String?) {
        // A null message shows as the text "null" in the toast.
        Toast.makeText(activity, message.toString(), Toast.LENGTH_SHORT).show()

        // The two token messages are compared ignoring case; either one clears the stored login
        // and restarts the app at the splash screen, finishing the host activity.
        if (message.equals("Token has expired", ignoreCase = true)|| message.equals("Token not provided", ignoreCase = true)) {
            // The saved credential is overwritten with a blank Data, not removed.
            val userCredential = Data("","",0,0,"",null)
            preferenceManager.userCredential = userCredential

            requireActivity().startActivity<SplashScreenActivity>()
            activity?.finish()
        }
    }

    override fun showDataPersonal(personalLeaderboard: PersonalLeaderboard?, userCredential: Data?) {
        view!!.findViewById<LinearLayout>(R.id.statView).visible()
        view!!.findViewById<ProgressBar>(R.id.pbStat).gone()


        // Rank comes from the leaderboard entry, while name and avatar come from the credential
        // passed alongside it.
        view!!.findViewById<TextView>(R.id.tvRank).text = personalLeaderboard?.rank
        view!!.findViewById<TextView>(R.id.tvName).text = userCredential?.profile?.username
        requireContext().setImage( userCredential?.profile?.avatar ?:"",
                R.drawable.icons_garvetor_gajah, view!!.findViewById(R.id.imgProfile))

        // When personalLeaderboard is null, the label reads "null pts".
        view!!.findViewById<TextView>(R.id.tvPoint).text = "${personalLeaderboard?.points} pts"
    }


    /**
     * Does nothing while the host activity is finishing; otherwise true hides the overlay and
     * false shows it.
     */
    fun isGameEnable(isEnable : Boolean) {
        if (!requireActivity().isFinishing) {
            if (isEnable) {
                view!!.findViewById<FrameLayout>(R.id.blockingContainer).visibility = View.GONE
            } else {
                view!!.findViewById<FrameLayout>(R.id.blockingContainer).visibility = View.VISIBLE
            }
        }
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        // An OK response with a null list is not handled here; it falls through to the final else,
        // like every other code not listed.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else if (responseCode ==  BillingClient.BillingResponse.USER_CANCELED) {
            // The cancel, already-owned and generic branches show the same failure alert and all
            // leave the overlay up.
            MessageFactory.showDoneAlert(context
                , "Failed"
                , "Your request is failed, Please try again in few minutes."
                , "Ok"
                , object : MessageFactory.Companion.MyDialogActionListener {
                        override fun onNegativeAnswer() {
                        }

                        override fun onPositiveAnswer() {

                        }
                    })

            isGameEnable(false)
        } else if (responseCode ==  BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {

            MessageFactory.showDoneAlert(context
                    , "Failed"
                    , "Your request is failed, Please try again in few minutes."
                    , "Ok"
                    , object : MessageFactory.Companion.MyDialogActionListener {
                        override fun onNegativeAnswer() {
                        }

                        override fun onPositiveAnswer() {

                        }
                    })

            isGameEnable(false)
        } else {
            MessageFactory.showDoneAlert(context
                    , "Failed"
                    , "Your request is failed, Please try again in few minutes."
                    , "Ok"
                    , object : MessageFactory.Companion.MyDialogActionListener {
                override fun onNegativeAnswer() {
                }

                override fun onPositiveAnswer() {
                }
            })

            isGameEnable(false)
        }
    }

    /**
     * The purchase contents are not inspected; each purchase unlocks the games and shows its own
     * success alert, so two purchases show two alerts.
     */
    private fun handlePurchase(purchase: Purchase) {


        isGameEnable(true)

        MessageFactory.showDoneAlert(context
                    , "Success!"
                    , "You're now one step closer to becoming a World Memory Champion."
                    , "Ok"
                    , object : MessageFactory.Companion.MyDialogActionListener {
                        override fun onNegativeAnswer() {
                        }

                        override fun onPositiveAnswer() {
                        }
                    })
    }

    /**
     * After a successful connection, any stored subscription purchase enables the games and an
     * empty or null list shows the overlay; a disconnect calls this method again to reconnect.
     */
    private fun setupBillingClient() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResponseCode: Int) {
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    val result = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                    if (result.purchasesList != null && result.purchasesList.isNotEmpty()) {
                        // Only the first purchase in the list is parsed into a
                        // PurchasedSubscription.
                        val purcase = Gson().fromJson(result.purchasesList[0].originalJson, PurchasedSubscription::class.java)

                            isGameEnable(true)
                    } else {
                        isGameEnable(false)
                    }

                }
            }
            override fun onBillingServiceDisconnected() {
                // Reconnect as soon as the service drops
                setupBillingClient()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only request code 1231 with RESULT_OK; any other result is ignored.
        if (requestCode == 1231 && resultCode == Activity.RESULT_OK) {

            val skuList = ArrayList<String>()
            // The SKU comes from the "subscription" extra and defaults to "one_month" when the
            // extra or the intent is null.
            skuList.add(data?.getStringExtra("subscription") ?: "one_month")
            val params = com.android.billingclient.api.SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
            billingClient.querySkuDetailsAsync(params.build(), object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(responseCode: Int, skuDetailsList: MutableList<SkuDetails>?) {
                    // Only the first returned SKU is used to launch the flow; a null or empty list
                    // shows a toast instead, and nothing is sent to onPurchasesUpdated.
                    if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                        val flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetailsList[0])
                                .build()
                        billingClient.launchBillingFlow(activity, flowParams)
                    } else {
                        Toast.makeText(activity, "Paket Berlangganan Tidak ditemukan", Toast.LENGTH_SHORT).show()
                    }
                }

            })
        }
    }
}
