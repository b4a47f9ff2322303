/*
 * Holds a history list decoded by Gson, with the JSON array under "data" in histories and the
 * paging figures in Meta.
 */
package garvetor.gajah.com.ingatangajah.repository.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import garvetor.gajah.com.ingatangajah.repository.model.History

/**
 * The message field is the only nullable one, so it needs a null check before use.
 */
data class HistoryResponse(
        @SerializedName("code")
        val code: Int,

        @SerializedName("status")
        @Expose
        val status: String,

        @SerializedName("message")
        val message: String?,

        @SerializedName("meta")
        @Expose
        val meta: Meta,

        @SerializedName("data")
        val histories: List<History>
)
