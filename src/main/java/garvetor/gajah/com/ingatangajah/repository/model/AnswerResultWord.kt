/*
 * Word-based counterpart of AnswerResultImage, with the same JSON keys, but question and answer
 * are Word objects.
 */
package garvetor.gajah.com.ingatangajah.repository.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Word has no import, so it resolves within this model package.
 */
@Parcelize
data class AnswerResultWord(
        @SerializedName("id")
        val id: Int,
        @SerializedName("question")
        val question: Word,
        @SerializedName("answer")
        val answer: Word,
        @SerializedName("status")
        val status: Int
) : Parcelable
