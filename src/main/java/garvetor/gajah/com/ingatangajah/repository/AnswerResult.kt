/*
 * One answered question with its id, Question, Answer and integer status; Gson fills it from the
 * named JSON keys, and Parcelize makes it Parcelable.
 */
package garvetor.gajah.com.ingatangajah.repository

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import garvetor.gajah.com.ingatangajah.repository.model.Answer

import kotlinx.android.parcel.Parcelize

@Parcelize
data class AnswerResult(
    @SerializedName("id")
    val id: Int,
    @SerializedName("question")
    val question: Question,
    @SerializedName("answer")
    val answer: Answer,
    @SerializedName("status")
    val status: Int
) : Parcelable
