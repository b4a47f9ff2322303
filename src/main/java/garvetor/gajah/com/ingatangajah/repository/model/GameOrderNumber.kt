/*
 * Holds one number in an ordering game as mutable, parcelable state, with no Gson annotations.
 */
package garvetor.gajah.com.ingatangajah.repository.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * answer and question may be null, and both highlight flags default to false.
 */
@Parcelize
data class GameOrderNumber(
    var id: Int,
    var img: String,
    var answer: String?,
    var question: String?,
    var isHighlighted: Boolean = false,
    var isHighlight: Boolean = false
) : Parcelable
