/*
 * Gson-mapped item holding an id, an ordering number and an image string. It is Parcelable, so it
 * fits in a Bundle or Intent.
 */
package garvetor.gajah.com.ingatangajah.repository.response

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Order(
    @SerializedName("id") val id: Int,
    @SerializedName("order") val order: Int,
    @SerializedName("image") val image: String
) : Parcelable
