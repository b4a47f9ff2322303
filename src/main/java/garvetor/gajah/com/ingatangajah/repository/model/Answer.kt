/*
 * Parcelable answer pairing an id with a full name, without Gson annotations.
 */
package garvetor.gajah.com.ingatangajah.repository.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Answer(
        val id: Int,
        val fullName: String
) : Parcelable
