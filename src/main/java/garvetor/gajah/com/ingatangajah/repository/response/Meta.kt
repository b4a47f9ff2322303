/*
 * Holds the limit, offset and total figures that HistoryResponse and LeaderboardResponse carry
 * under "meta".
 */
package garvetor.gajah.com.ingatangajah.repository.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName("limit")
    @Expose
    val limit: Int,

    @SerializedName("offset")
    @Expose
    val offset: Int,

    @SerializedName("total")
    @Expose
    val total: Int
)
