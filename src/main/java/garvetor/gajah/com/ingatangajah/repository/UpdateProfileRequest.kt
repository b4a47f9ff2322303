/*
 * Request body whose birthDate is serialized under the JSON key birth_of_date.
 */
package garvetor.gajah.com.ingatangajah.repository

import com.google.gson.annotations.SerializedName

data class UpdateProfileRequest(
        @SerializedName("birth_of_date")
        val birthDate: String
)
