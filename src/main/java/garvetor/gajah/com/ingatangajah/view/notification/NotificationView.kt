/*
 * Callbacks the presenter uses to drive the notification screen's loading, data, read and error
 * states.
 */
package garvetor.gajah.com.ingatangajah.view.notification

import garvetor.gajah.com.ingatangajah.repository.model.GameNotification

interface NotificationView{
	fun showData(data : List<GameNotification>?)
	fun notificationRead(data : List<GameNotification>?)
	fun showLoading()
	fun hideLoading()
	fun error(message : String?)
}
