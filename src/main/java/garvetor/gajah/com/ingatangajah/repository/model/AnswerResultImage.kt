/*
 * Gson-parsed, Parcelable result of one answered image question, pairing the question with the
 * answer given.
 */
package garvetor.gajah.com.ingatangajah.repository.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import garvetor.gajah.com.ingatangajah.repository.response.Order
import kotlinx.android.parcel.Parcelize

/**
 * question and answer are both Order objects; status is a raw Int code.
 */
@Parcelize
data class AnswerResultImage(
        @SerializedName("id")
        val id: Int,
        @SerializedName("question")
        val question: Order,
        @SerializedName("answer")
        val answer: Order,
        @SerializedName("status")
        val status: Int
) : Parcelable
