/*
 * Wraps a list of Word items so Gson sends them under the JSON key "questions".
 */
package garvetor.gajah.com.ingatangajah.repository.request

import com.google.gson.annotations.SerializedName

import garvetor.gajah.com.ingatangajah.repository.model.Word

data class WordRandomRequest(
    @SerializedName("questions") val questions: List<Word>
)
