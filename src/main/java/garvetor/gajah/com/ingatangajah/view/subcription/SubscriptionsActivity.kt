/*
 * Screen that lists subscription packages and hands the chosen one back to the activity that
 * opened it. start opens it for a result. initIntent builds the presenter and starts the first
 * fetch, initUI attaches the list, and initAction wires row clicks and swipe-to-refresh. Fetch
 * results arrive in showSubscriptionList or error, which switch between the list, progress and
 * error containers. A row click finishes with RESULT_OK and the product id.
 */
package garvetor.gajah.com.ingatangajah.view.subcription

import android.app.Activity
import android.content.Intent
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.MenuItem

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.repository.model.GameSubscription
import garvetor.gajah.com.ingatangajah.utils.gone
import garvetor.gajah.com.ingatangajah.utils.visible
import kotlinx.android.synthetic.main.activity_subscriptions.*

class SubscriptionsActivity : BaseActivity(), SubscriptionView {

    companion object {
        fun start(context: Activity) {
            // The caller gets the outcome in onActivityResult under PICK_SUBSCRIPTION_PACKAGE.
            ActivityCompat.startActivityForResult(context, Intent(context, SubscriptionsActivity::class.java), PICK_SUBSCRIPTION_PACKAGE, null)
        }

        const val PICK_SUBSCRIPTION_PACKAGE = 1231
    }

    // The adapter holds this same list instance, so changing it and then notifying the adapter
    // changes the rows on screen.
    private val subscriptions: MutableList<GameSubscription> = mutableListOf()

    private val subscriptionAdapter: SubscriptionAdapter by lazy { SubscriptionAdapter(this, subscriptions) }

    private lateinit var presenter: SubscriptionPresenter
    // Set in initIntent, and onDestroy relies on that having run, because reading an unset
    // lateinit throws.
    private lateinit var disposableManager: DisposableManager

    override fun initIntent() {
        disposableManager = DisposableManager()
        presenter = SubscriptionPresenter(this, disposableManager, this)

        presenter.getSubscriptionList()

        // Only the progress indicator is shown until the first result or error arrives.
        pbSubscription.visible()
        containerSubscriptionsOption.gone()
        containerError.gone()
    }

    override fun getLayoutResource(): Int = R.layout.activity_subscriptions

    override fun initUI() {
        setupToolbar(toolbar, "Subscriptions", true)

        rvSubscriptions.layoutManager = LinearLayoutManager(this)
        rvSubscriptions.adapter = subscriptionAdapter

        tvSubscriptionDescription.text = "Your subscription will begin after the trial is complete, and renews automatically at the selected price. You can review the exact expiration date of your trail in your Play Store settings.\n\nYou may cancel your free trial or stop renewals in your Play Store settings any time, but do so at least 24 hours before the end of the trial or current subscription period to avoid the next charge on your Play Store Account."
    }

    override fun initAction() {
        subscriptionAdapter.setOnItemClickListener(object : SubscriptionAdapter.OnItemClickListener{
            override fun onItemClicked(position: Int, item: GameSubscription) {
                // Only googleProductId goes back to the caller; position is ignored.
                finishActivityWithResult(item.googleProductId)
            }

        })

        // The spinner is stopped again in both showSubscriptionList and error.
        srlSubscription.setOnRefreshListener{
            presenter.getSubscriptionList()
        }
    }

    private fun finishActivityWithResult(subscriptionId: String) {
        // The caller reads the chosen product id from the "subscription" extra.
        setResult(Activity.RESULT_OK, Intent().putExtra("subscription", subscriptionId))
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // Back from the home arrow sets no result, so the caller gets the default
            // RESULT_CANCELED.
            android.R.id.home -> onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy so a list fetch still running is not delivered to a
        // destroyed screen.
        disposableManager.dispose()
        super.onDestroy()
    }

    override fun showSubscriptionList(data: List<GameSubscription>?) {
        pbSubscription.gone()
        srlSubscription.isRefreshing = false
        containerSubscriptionsOption.visible()
        containerError.gone()

        // Each result replaces the list rather than appending. For example, a refresh that returns
        // 3 items after 5 were shown clears the 5, then shows the 3.
        if (!subscriptions.isEmpty()) {
            subscriptions.clear()
            subscriptionAdapter.notifyDataSetChanged()
        }

        // orEmpty turns null data into an empty list, so a missing body shows an empty list
        // instead of an error.
        subscriptions.addAll(data.orEmpty())
        subscriptionAdapter.notifyDataSetChanged()
    }

    override fun error(message: String?) {
        containerSubscriptionsOption.gone()
        containerError.visible()
        pbSubscription.gone()
        srlSubscription.isRefreshing = false
        tvError.text = message

        // Each error replaces the previous listener, so one tap starts exactly one new fetch.
        btnError.setOnClickListener {
            presenter.getSubscriptionList()
        }
    }
}
