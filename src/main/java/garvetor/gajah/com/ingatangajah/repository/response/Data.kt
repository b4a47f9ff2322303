/*
 * Describes a user account record read from JSON, with its Profile nested inside.
 */
package garvetor.gajah.com.ingatangajah.repository.response

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Every field is nullable, so absent keys become null, and Parcelize lets a parsed record be
 * passed between Android components; profile is a var, so it can be replaced after parsing.
 */
@Parcelize
data class Data(
    @SerializedName("id") val id: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("is_verified") val isVerified: Int?,
    @SerializedName("is_suspend") val isSuspend: Int?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("profile") var profile: Profile?
) : Parcelable
