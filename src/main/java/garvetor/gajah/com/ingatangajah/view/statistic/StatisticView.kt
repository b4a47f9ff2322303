/*
 * Callbacks the presenter uses: success with nullable statistics, or failure with a nullable
 * message.
 */
package garvetor.gajah.com.ingatangajah.view.statistic

import garvetor.gajah.com.ingatangajah.repository.response.Statistic

interface StatisticView {
    fun showStatistic(statistic: Statistic?)

    fun error(message: String?)
}
