/*
 * Payload carrying only a list of Faces under the JSON key "questions".
 */
package garvetor.gajah.com.ingatangajah.repository.request

import com.google.gson.annotations.SerializedName
import garvetor.gajah.com.ingatangajah.repository.model.Faces

data class RandomRequest(
    @SerializedName("questions")
    val questions: List<Faces>
)
