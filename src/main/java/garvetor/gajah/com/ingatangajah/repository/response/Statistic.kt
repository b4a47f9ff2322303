/*
 * Gson fills these user statistics from snake_case JSON keys into camelCase Int fields, as each
 * SerializedName annotation maps them.
 */
package garvetor.gajah.com.ingatangajah.repository.response

import com.google.gson.annotations.SerializedName

/**
 * The fields form matching groups for numbers, words, faces and images: a count and a score, each
 * with a plain and a long variant, plus totals for times played and games and one overall score.
 * Every field is a non-null Int, so a key missing from the JSON leaves that value at zero.
 */
data class Statistic(
    @SerializedName("total_times_played")
    val totalTimesPlayed: Int,
    @SerializedName("total_games")
    val totalGames: Int,
    @SerializedName("total_numbers")
    val totalNumbers: Int,
    @SerializedName("total_words")
    val totalWords: Int,
    @SerializedName("total_faces")
    val totalFaces: Int,
    @SerializedName("total_images")
    val totalImages: Int,
    @SerializedName("total_numbers_long")
    val totalNumbersLong: Int,
    @SerializedName("total_words_long")
    val totalWordsLong: Int,
    @SerializedName("total_faces_long")
    val totalFacesLong: Int,
    @SerializedName("total_images_long")
    val totalImagesLong: Int,
    @SerializedName("overall_score")
    val overallScore: Int,
    @SerializedName("score_numbers")
    val scoreNumbers: Int,
    @SerializedName("score_words")
    val scoreWords: Int,
    @SerializedName("score_faces")
    val scoreFaces: Int,
    @SerializedName("score_images")
    val scoreImages: Int,
    @SerializedName("score_numbers_long")
    val scoreNumbersLong: Int,
    @SerializedName("score_words_long")
    val scoreWordsLong: Int,
    @SerializedName("score_faces_long")
    val scoreFacesLong: Int,
    @SerializedName("score_images_long")
    val scoreImagesLong: Int
)
