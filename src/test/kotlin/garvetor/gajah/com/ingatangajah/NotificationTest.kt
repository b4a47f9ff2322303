/*
 * Tests the notification inbox and push handling for a logged-in user. `openInbox` goes from Home
 * through the bell to the inbox, and `inbox` reads each row's title and unread dot. The first two
 * tests check marking a notification read, reloading, and the error panel with its retry. The
 * third reads Firebase's queued topic operations by reflection to see the app subscribe on start.
 * It then feeds messages to FirebaseService and reads the notifications it posts.
 */
package garvetor.gajah.com.ingatangajah

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.google.firebase.messaging.RemoteMessage

import garvetor.gajah.com.ingatangajah.service.FirebaseService
import garvetor.gajah.com.ingatangajah.view.notification.NotificationActivity
import garvetor.gajah.com.ingatangajah.view.splash.SplashScreenActivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import java.lang.ref.WeakReference

/**
 * Inherits from HomeAppTest, so replies come through the main looper and `home` reaches a
 * logged-in Home.
 */
class NotificationTest : HomeAppTest() {

    /**
     * The bell button on Home starts the inbox screen.
     */
    private fun openInbox(): NotificationActivity {
        val main = home("rina@example.com")
        main.findViewById<View>(R.id.btnNotification).performClick()
        return follow(main, NotificationActivity::class.java)
    }

    /** Each row's title, and whether its unread dot shows. */
    private fun inbox(activity: Activity): List<Pair<String, Boolean>> {
        // Reads attached children only, so it assumes the whole inbox fits on screen.
        val list = activity.findViewById<RecyclerView>(R.id.rvNotification)
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.tvTitle).text.toString() to (it.findViewById<View>(R.id.imgDot).visibility == View.VISIBLE)
        }
    }

    /**
     * The topic operations Firebase has queued until it can sync them ("S!general" subscribes), read
     * from its topic store; one store serves the whole run.
     */
    private fun queuedTopics(): List<String> {
        // A local helper that reads any private field by name, through reflection, from the
        // receiver's own class.
        fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
        // The store is held in a static weak reference. When it is absent or cleared the helper
        // returns no operations rather than failing.
        val store = (Class.forName("com.google.firebase.messaging.TopicsStore").getDeclaredField("topicsStoreWeakReference")
            .apply { isAccessible = true }.get(null) as WeakReference<*>?)?.get() ?: return emptyList()
        return (store.field("topicOperationsQueue")!!.field("internalQueue") as Collection<*>).map { it.toString() }
    }

    @Test
    fun bellOpensNotificationsAndTapReadsOne() {
        val screen = openInbox()
        // rina starts with two notifications, and only the first is unread.
        assertEquals(listOf("Welcome to Ingat Gajah" to true, "Daily practice" to false), inbox(screen))
        // Tapping a row opens its dialog and also marks the row read.
        screen.findViewById<RecyclerView>(R.id.rvNotification).getChildAt(0).findViewById<View>(R.id.container).performClick()
        idle()
        assertEquals(listOf("Welcome to Ingat Gajah", "Hi Rina Lestari, start with Random Numbers to warm up.", "OK"),
            texts(dialog().window!!.decorView))
        assertEquals("Welcome to Ingat Gajah" to false, inbox(screen)[0])
        // A pull reloads: the server kept the read flag, and a new notification comes in unread.
        server.addNotification("rina@example.com", "New record", "Beat your best score")
        val refresh = screen.findViewById<SwipeRefreshLayout>(R.id.srlNotification)
        // What a pull does: the layout calls its refresh listener.
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idle()
        // After the reload the new one is listed first and unread, and the read flag set earlier
        // still holds.
        assertEquals(listOf("New record" to true, "Welcome to Ingat Gajah" to false, "Daily practice" to false), inbox(screen))
    }

    @Test
    fun failedLoadShowsErrorPanelAndRetry() {
        // With notifications failing the inbox shows the error panel and its message. Once the
        // server is working, the retry button hides the panel and loads both rows.
        server.failNotifications = true
        val screen = openInbox()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.containerError).visibility)
        assertEquals("Not Found", screen.findViewById<TextView>(R.id.tvError).text.toString())
        server.failNotifications = false
        screen.findViewById<View>(R.id.btnError).performClick()
        idle()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.containerError).visibility)
        assertEquals(2, inbox(screen).size)
    }

    @Test
    fun startSubscribesToGeneralAndPushBecomesNotification() {
        // Counts existing subscribe operations first, because one store serves the whole run and
        // earlier tests may have queued some.
        val before = queuedTopics().count { it == "S!general" }
        launch(SplashScreenActivity::class.java)
        // Polls for up to 200 rounds of 50 ms, idling each time, until the start has queued one
        // more subscription.
        for (i in 1..200) {
            if (queuedTopics().count { it == "S!general" } > before) break
            Thread.sleep(50)
            idle()
        }
        // Exactly one new subscription to "general" is expected.
        assertEquals(before + 1, queuedTopics().count { it == "S!general" })

        val service = Robolectric.setupService(FirebaseService::class.java)
        val manager = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Reads each posted notification's title, text and channel.
        val shown = { manager.allNotifications.map { listOf(it.extras.getString(Notification.EXTRA_TITLE), it.extras.getString(Notification.EXTRA_TEXT), it.channelId) } }
        // The gcm.n.* keys build a message carrying a notification title and body, which the
        // service posts on the "NotifID" channel.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Daily practice")
            putString("gcm.n.body", "Ten minutes today")
        }))
        assertEquals(listOf(listOf("Daily practice", "Ten minutes today", "NotifID")), shown())
        // A message whose data carries a title makes no notification.
        service.onMessageReceived(RemoteMessage.Builder("general@fcm.googleapis.com").addData("title", "Data only").build())
        assertEquals(listOf(listOf("Daily practice", "Ten minutes today", "NotifID")), shown())
    }
}
