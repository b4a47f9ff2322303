/*
 * Describes a game's grid size, its highlight count and its recall and memorize times, read from
 * JSON through Gson and passable as a Parcelable.
 */
package garvetor.gajah.com.ingatangajah.repository.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GameSettings (
     @SerializedName("rows") @Expose val rows: Int,
     @SerializedName("columns") @Expose val columns: Int,
     @SerializedName("highlight") @Expose val highlight: Int,
     @SerializedName("recall_time") @Expose val recallTime: Int,
     @SerializedName("memorize_time") @Expose val memorizeTime: Int,
     @SerializedName("user_recall_time") @Expose val userRecallTime: Int,
     @SerializedName("user_memorize_time") @Expose val userMemorizeTime: Int
) : Parcelable
