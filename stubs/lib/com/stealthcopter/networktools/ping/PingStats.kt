// Stand-in for networktools' ping.PingStats, written for this project's calls only.
package com.stealthcopter.networktools.ping

/** Summary of a run: mean time in milliseconds of the attempts the host answered, 0 when none did. */
class PingStats(val averageTimeTaken: Float)
