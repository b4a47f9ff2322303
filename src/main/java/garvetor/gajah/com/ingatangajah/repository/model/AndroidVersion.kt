/*
 * Gson-parsed version information.
 */
package garvetor.gajah.com.ingatangajah.repository.model

import com.google.gson.annotations.SerializedName

/**
 * androidVersion may be null; tournament_mode arrives as an Int, not a Boolean.
 */
data class AndroidVersion(
        @SerializedName("android_version")
        val androidVersion: String?,
        @SerializedName("tournament_mode")
        val isTournamentMode: Int
)
