/*
 * Shows the user's game notifications in a pull-to-refresh list and marks one as read when it is
 * tapped. initIntent creates the presenter and starts the first load, initUI sets up the toolbar
 * and RecyclerView, and initAction sets the tap and refresh listeners. The presenter reports back
 * through the NotificationView methods, which switch between the progress bar, the list and the
 * error container. The adapter shares the notifications list with this activity, so showData fills
 * that list in place.
 */
package garvetor.gajah.com.ingatangajah.view.notification

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.MenuItem
import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.repository.model.GameNotification
import garvetor.gajah.com.ingatangajah.utils.MessageFactory
import garvetor.gajah.com.ingatangajah.utils.gone
import garvetor.gajah.com.ingatangajah.utils.visible
import kotlinx.android.synthetic.main.activity_notification.*
import org.jetbrains.anko.startActivity

class NotificationActivity : BaseActivity(), NotificationView {

    companion object {
        /**
         * Opens this activity from any Context, with no extras.
         */
        fun start(context : Context){
            context.startActivity<NotificationActivity>()
        }
    }
    private lateinit var presenter: NotificationPresenter
    private lateinit var disposableManager : DisposableManager
    /**
     * Passed by reference to the adapter, so it must be changed in place with clear and addAll,
     * never reassigned, or the adapter would keep drawing the old list.
     */
    private val notifications= mutableListOf<GameNotification>()
    /**
     * Lazy, so the adapter is built the first time initUI or initAction reads it, and both of them
     * get the same instance.
     */
    private val notificationAdapter by lazy {
        NotificationAdapter(this,notifications)
    }

    override fun initIntent() {
        disposableManager = DisposableManager()
        // The presenter adds every subscription it makes to this DisposableManager.
        presenter = NotificationPresenter(this, disposableManager, this)
        presenter.getNotifications()
    }

    override fun initUI() {
        setupToolbar(toolbar,"Notifications",true)

        rvNotification.layoutManager = LinearLayoutManager(this)
        rvNotification.adapter = notificationAdapter
    }

    override fun initAction() {
        notificationAdapter.setOnItemClickListener(object : NotificationAdapter.OnNotificationItemClickListener{
            override fun onItemClicked(position: Int, item: GameNotification) {
                // The row is marked read locally before the request returns, so notifyItemChanged
                // hides its dot at once.
                notificationAdapter.items[position].isRead = 1
                presenter.postReadNotification(item.id.toString())
                notificationAdapter.notifyItemChanged(position)

                // The dialog shows the notification's own title and text, with fixed fallbacks
                // when they are null; both answer callbacks are empty, so closing it does nothing
                // more.
                MessageFactory.showDoneAlert(this@NotificationActivity, item.title ?: "Halo", item.description ?: "Jangan lupa berlatih ya", "OK", object : MessageFactory.Companion.MyDialogActionListener {
                    override fun onNegativeAnswer() {

                    }

                    override fun onPositiveAnswer() {

                    }
                })
            }

        })


        // A pull reloads the whole list; showData or error later stops the spinner.
        srlNotification.setOnRefreshListener{
            presenter.getNotifications()
        }
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's home button behaves like Back, and the super call still runs afterwards.
        if (item?.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }


    override fun error(message: String?) {
        srlNotification.isRefreshing = false
        tvError.text = message
        // The retry listener is set again on every error and replaces the previous one, so
        // repeated errors do not stack reloads.
        btnError.setOnClickListener {
            presenter.getNotifications()
        }
    }

    override fun showLoading() {
        pbNotification.visible()
        rvNotification.gone()
        containerError.gone()
    }

    override fun hideLoading() {
        rvNotification.gone()
        containerError.visible()
        pbNotification.gone()
    }

    override fun notificationRead(data: List<GameNotification>?) {

    }

    override fun showData(data: List<GameNotification>?) {
        pbNotification.gone()
        srlNotification.isRefreshing = false
        rvNotification.visible()
        containerError.gone()
        // The old rows are cleared first so a refresh does not append to them; for example, 3
        // shown plus 3 fetched would otherwise give 6 rows.
        if (notifications.isNotEmpty()){
            notifications.clear()
            notificationAdapter.notifyDataSetChanged()
        }
        notifications.addAll(data!!)
        notificationAdapter.notifyDataSetChanged()
    }

    override fun getLayoutResource(): Int = R.layout.activity_notification


}
