package garvetor.gajah.com.ingatangajah.utils

import android.content.Context
import android.view.View
import android.widget.TextView

import com.stealthcopter.networktools.Ping
import com.stealthcopter.networktools.ping.PingResult
import com.stealthcopter.networktools.ping.PingStats

import org.jetbrains.anko.runOnUiThread

import kotlin.math.roundToInt

fun TextView.setPing(context: Context?) {
    // Up to 5000 pings, three seconds apart, keep replacing the text until finished, or until the
    // view leaves its window when its screen is destroyed.
    val ping = Ping.onAddress(System.getProperty("quiz.ping.host", "www.google.com"))
        .setTimeOutMillis(1000)
        .setDelayMillis(3000) // Delay milis between each ping
        .setTimeToLive(100)
        .setTimes(5000) // specify how many pings to be attempted
        .doPing(object : Ping.PingListener {
            override fun onResult(pingResult: PingResult?) {
                // Results arrive off the main thread, so the view is updated via runOnUiThread. A
                // null result shows "0 ms".
                context?.runOnUiThread {
                    text = "${pingResult?.timeTaken?.roundToInt() ?: 0} ms"
                }
            }

            override fun onFinished(pingStats: PingStats?) {
                context?.runOnUiThread {
                    text = "${pingStats?.averageTimeTaken?.roundToInt() ?: 0} ms"
                }
            }

            // Errors leave the last shown value in place.
            override fun onError(e: Exception?) {
            }
        })
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View?) {}

        override fun onViewDetachedFromWindow(v: View?) {
            ping.cancel()
        }
    })
}
