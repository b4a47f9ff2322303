/*
 * Carries one number-game answer read from JSON, and is parcelable so it can be passed between
 * Android components.
 */
package garvetor.gajah.com.ingatangajah.repository.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Each Gson key matches its property name one-to-one.
 */
@Parcelize
data class GameNumberAnswerResult(
    @SerializedName("id") val id: Int,
    @SerializedName("question") val question: Int,
    @SerializedName("answer") val answer: Int,
    @SerializedName("status") val status: Int
) : Parcelable
