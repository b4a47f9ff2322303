/*
 * Gson maps the JSON "events" array onto the schedules list of Schedule items.
 */
package garvetor.gajah.com.ingatangajah.repository.response

import com.google.gson.annotations.SerializedName
import garvetor.gajah.com.ingatangajah.repository.model.Schedule

data class ScheduleResponse(
    @SerializedName("events")
    var schedules: List<Schedule>
)
