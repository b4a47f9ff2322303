/*
 * Payload carrying only a list of Order items under the JSON key "questions".
 */
package garvetor.gajah.com.ingatangajah.repository.request

import com.google.gson.annotations.SerializedName
import garvetor.gajah.com.ingatangajah.repository.response.Order

data class ImageRandomRequest(
    @SerializedName("questions")
    val questions: List<Order>
)
