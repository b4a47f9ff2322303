/*
 * Wraps the statistics reply; its JSON key data is read into statistic, and it is not parcelable.
 */
package garvetor.gajah.com.ingatangajah.repository.response

import com.google.gson.annotations.SerializedName

data class GameStatisticResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("status")
    val status: String,
    @SerializedName("data")
    val statistic: Statistic
){

}
