/*
 * User profile that Gson reads and that travels as a Parcelable. Every field may be null, and
 * avatar and birthOfDate are var, so a held profile can take new values in place.
 */
package garvetor.gajah.com.ingatangajah.repository.response

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Profile(
    @SerializedName("user_id") val userId: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("username") val username: String?,
    @SerializedName("rank") val rank: String?,
    @SerializedName("avatar") var avatar: String?,
    @SerializedName("birth_of_date") var birthOfDate: String?
) : Parcelable
