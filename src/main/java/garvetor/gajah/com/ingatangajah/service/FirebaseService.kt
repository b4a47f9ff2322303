/*
 * Receives Firebase Cloud Messaging pushes and shows them as system notifications.
 * onMessageReceived logs the notification title and body when debug logging is on. It then calls
 * sendNotification only when the data payload has no non-empty "title" entry. sendNotification
 * reads the title and body from the notification payload. On Android O and later, it first
 * registers a high-importance channel, then posts a notification on that channel.
 */
package garvetor.gajah.com.ingatangajah.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import garvetor.gajah.com.ingatangajah.R

import org.jetbrains.anko.AnkoLogger

class FirebaseService : FirebaseMessagingService(), AnkoLogger {

    companion object {
        const val NOTIFICATION_CHANNEL_ID = "NotifID"
        const val NOTIFICATION_CHANNEL_NAME = "NotifName"
    }

    override fun onNewToken(token: String?) {
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {

        // The checks on the tag's DEBUG level keep the log lines from being written unless debug
        // logging is enabled for that tag.
        if (Log.isLoggable(loggerTag, Log.DEBUG))
            Log.d(loggerTag, "FCM Message Data" + remoteMessage?.notification?.title)

        if (Log.isLoggable(loggerTag, Log.DEBUG))
            Log.d(loggerTag, "FCM Message Code" + remoteMessage?.notification?.body)

        // A null message also passes this check, so sendNotification then runs with a null title
        // and body.
        if (remoteMessage?.data?.get("title").isNullOrEmpty())
            sendNotification(remoteMessage)
    }

    private fun sendNotification(remoteMessage: RemoteMessage?) {

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val title = remoteMessage?.notification?.title
        val message = remoteMessage?.notification?.body

        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)

            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.BLUE
            notificationChannel.enableVibration(true)
            // The values are milliseconds that switch between waiting and vibrating, starting with
            // a 100 ms wait.
            notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)

            notificationManager.createNotificationChannel(notificationChannel)
        }

        val notificationBuilder = NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSound)
                .setChannelId(NOTIFICATION_CHANNEL_ID)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(title))

        // The notification id is always 0, so each new message replaces the notification that is
        // already shown.
        notificationManager.notify(0, notificationBuilder.build())
    }
}
