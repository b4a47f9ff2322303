/*
 * Holds one game cell's image, an optional question and answer, and two mutable highlight flags.
 */
package garvetor.gajah.com.ingatangajah.repository.model

data class GameOrderNumberHighlight(
    var id : Int,
    var img: String,
    var answer: String?,
    var question: String?,
    var isHighlight : Boolean = false,
    var isHighlighted: Boolean = false
)
