// Stand-in for networktools' Ping (com.stealthcopter.networktools.Ping), written for this project's
// calls only. No ICMP socket is opened by hand: each attempt is InetAddress.isReachable, then a TCP
// connect to port 80 when that gets no answer.
package com.stealthcopter.networktools

import com.stealthcopter.networktools.ping.PingResult
import com.stealthcopter.networktools.ping.PingStats
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Pings a host [times] times, [delayMillis] apart, on a daemon thread started by [doPing]; the
 * listener is called on that thread.
 */
class Ping private constructor(private val host: String) {

    private var timeOutMillis = 1000
    private var delayMillis = 1000
    private var timeToLive = 128
    private var times = 1
    @Volatile private var cancelled = false

    /** Callbacks of [doPing], all on the ping thread. */
    interface PingListener {
        fun onResult(pingResult: PingResult?)
        fun onFinished(pingStats: PingStats?)
        fun onError(e: Exception?)
    }

    /** Longest wait for each of the two checks of one attempt; must be positive. */
    fun setTimeOutMillis(timeOutMillis: Int): Ping {
        require(timeOutMillis > 0) { "timeout must be positive: $timeOutMillis" }
        this.timeOutMillis = timeOutMillis
        return this
    }

    /** Pause between attempts; must not be negative. */
    fun setDelayMillis(delayMillis: Int): Ping {
        require(delayMillis >= 0) { "delay must not be negative: $delayMillis" }
        this.delayMillis = delayMillis
        return this
    }

    /** Hop limit handed to InetAddress.isReachable; must be positive. */
    fun setTimeToLive(timeToLive: Int): Ping {
        require(timeToLive > 0) { "time to live must be positive: $timeToLive" }
        this.timeToLive = timeToLive
        return this
    }

    /** Number of attempts; must be positive. */
    fun setTimes(times: Int): Ping {
        require(times > 0) { "times must be positive: $times" }
        this.times = times
        return this
    }

    /**
     * Starts the run: resolves the host once, reports each attempt through onResult, then the
     * summary through onFinished. A host that cannot be resolved, or any other failure that is not
     * a missed answer, ends the run with onError and no onFinished. Returns this Ping, for [cancel].
     */
    fun doPing(listener: PingListener): Ping {
        val thread = Thread({ pingAll(listener) }, "Ping $host")
        thread.isDaemon = true
        thread.start()
        return this
    }

    /** Stops the run before its next attempt; onFinished still follows, over the attempts made. */
    fun cancel() {
        cancelled = true
    }

    private fun pingAll(listener: PingListener) {
        try {
            val address = InetAddress.getByName(host)
            var answered = 0
            var answeredMillis = 0.0
            for (i in 0 until times) {
                if (i > 0) Thread.sleep(delayMillis.toLong())
                if (cancelled) break
                val result = attempt(address)
                if (result.isReachable) {
                    answered++
                    answeredMillis += result.timeTaken
                }
                listener.onResult(result)
            }
            val average = if (answered == 0) 0f else (answeredMillis / answered).toFloat()
            listener.onFinished(PingStats(average))
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            listener.onError(e)
        } catch (e: Exception) {
            listener.onError(e)
        }
    }

    /**
     * One attempt, timed with System.nanoTime: the time of the check that got an answer, or of both
     * checks when neither did. A check failing with IOException counts as no answer.
     */
    private fun attempt(address: InetAddress): PingResult {
        val start = System.nanoTime()
        if (isReachable(address)) return PingResult(true, millisSince(start))
        val tcpStart = System.nanoTime()
        if (tcpConnect(address)) return PingResult(true, millisSince(tcpStart))
        return PingResult(false, millisSince(start))
    }

    private fun millisSince(start: Long): Float = (System.nanoTime() - start) / 1_000_000f

    private fun isReachable(address: InetAddress): Boolean = try {
        address.isReachable(null, timeToLive, timeOutMillis)
    } catch (e: IOException) {
        false
    }

    private fun tcpConnect(address: InetAddress): Boolean = try {
        Socket().use { it.connect(InetSocketAddress(address, 80), timeOutMillis) }
        true
    } catch (e: IOException) {
        false
    }

    companion object {
        @JvmStatic
        fun onAddress(host: String): Ping = Ping(host)
    }
}
