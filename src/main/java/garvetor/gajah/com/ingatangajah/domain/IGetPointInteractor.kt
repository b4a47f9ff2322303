/*
 * Callback contract that reports failures with a nullable Throwable and successes as a list of
 * Schedule.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.repository.model.Schedule

interface IGetPointInteractor{
    fun getUserCredential()
    fun onFailed(error: Throwable?)
    fun onResponse(schedules: List<Schedule>)
}
