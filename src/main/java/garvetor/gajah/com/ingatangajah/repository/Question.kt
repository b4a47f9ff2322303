/*
 * Holds one question item that Gson parses and that can pass between Android components as a
 * Parcelable.
 */
package garvetor.gajah.com.ingatangajah.repository

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The property fullname is read from the JSON key fullName; id and image keep their own names.
 */
@Parcelize
data class Question(
        @SerializedName("id")
        val id: Int,
        @SerializedName("fullName")
        val fullname: String,
        @SerializedName("image")
        val image: String
) : Parcelable
