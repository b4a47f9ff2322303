/*
 * Holds one field-level error from a JSON response: the field's name and its list of messages.
 */
package garvetor.gajah.com.ingatangajah.repository.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FieldEmpty(
    @Expose @SerializedName("field") val field: String,
    @Expose @SerializedName("message") val message: List<String>
)
