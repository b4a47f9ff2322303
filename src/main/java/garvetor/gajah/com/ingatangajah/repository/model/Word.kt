/*
 * A word with a numeric id and name, read from JSON keys "id" and "name", and Parcelable so it can
 * travel in Android bundles.
 */
package garvetor.gajah.com.ingatangajah.repository.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Word(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String
) : Parcelable
