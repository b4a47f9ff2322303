/*
 * Holds a game's grid size, slide count and time limits as Gson parses them, and is parcelable so
 * it can travel inside the response classes.
 */
package garvetor.gajah.com.ingatangajah.repository.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The user times and highlight are nullable because their keys may be absent; the highlight
 * default applies only when the object is built from Kotlin.
 */
@Parcelize
data class GameSettings(
    @SerializedName("columns")
    val columns: Int,
    @SerializedName("rows")
    val rows: Int,
    @SerializedName("slides")
    val slides: Int,
    @SerializedName("memorize_time")
    var memorizeTime: Int,
    @SerializedName("recall_time")
    var recallTime: Int,
    @SerializedName("user_memorize_time")
    var userMemorize: Int?,
    @SerializedName("user_recall_time")
    var userRecall: Int?,
    @SerializedName("highlight") var highlight: Int? = null
) : Parcelable
