// Stand-in for networktools' ping.PingResult, written for this project's calls only.
package com.stealthcopter.networktools.ping

/**
 * One attempt: whether the host answered, and the time in milliseconds of the check that answered
 * (of the whole attempt when none did).
 */
class PingResult(val isReachable: Boolean, val timeTaken: Float)
