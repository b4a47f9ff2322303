/*
 * Shows the review grid of GameNumberAnswerResult cells, and each cell can show either the answer
 * or the question. The state field chooses which face every cell shows when it is bound, and
 * tapping a cell flips only that cell to the other face. showAnswer colors the answer by comparing
 * its text with the question's text.
 */
package garvetor.gajah.com.ingatangajah.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.model.GameNumberAnswerResult

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_game_number_answer.*

class GameNumberReviewAdapter(private val context: Context, private val data: List<GameNumberAnswerResult>)
    : RecyclerView.Adapter<GameNumberReviewAdapter.GameNumberAnswerResultViewHolder>() {

    lateinit var listener: (GameNumberAnswerResult) -> Unit
    // Only 20 gives 16f text; any other value gives 12f. The size is set on bind and again by each
    // show method.
    var column = 20
    // Compared with AppConstant.STATE_ANSWER and STATE_QUESTION in bindItem. A value that matches
    // neither sets no text at bind, and because it is not STATE_QUESTION, the first tap shows the
    // question.
    var state = 1 // 1 for Answer / 2 for Question

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameNumberAnswerResultViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_game_number_answer, parent, false)
        return GameNumberAnswerResultViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: GameNumberAnswerResultViewHolder, position: Int) {
        val item = data[position]
        holder.bindItem(item, listener, state)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    // Each position has its own view type, so holders are not shared between positions.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class GameNumberAnswerResultViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindItem(item: GameNumberAnswerResult, listener: (GameNumberAnswerResult) -> Unit, state: Int) {
            tvAnswer.textSize = if(column==20) 16f else 12f
            // This is local to one bind. Every rebind resets it to the state and replaces the click
            // listener, so a toggle does not survive recycling.
            var isAnswerShown: Boolean = state != AppConstant.STATE_QUESTION
            when (state) {
                AppConstant.STATE_ANSWER -> showAnswer(item)
                AppConstant.STATE_QUESTION -> showQuestion(item)
            }
            // Each click toggles between the answer and the question
            tvAnswer.setOnClickListener {
                isAnswerShown = !isAnswerShown
                when {
                    isAnswerShown -> showAnswer(item)
                    !isAnswerShown -> showQuestion(item)
                }
            }
        }

        internal fun showQuestion(item: GameNumberAnswerResult){
            tvAnswer.textSize = if(column==20) 16f else 12f
            tvAnswer.text = "${item.question}"
            tvAnswer.setBackgroundColor(containerView.resources.getColor(R.color.grey_dot))
            tvAnswer.setTextColor(containerView.resources.getColor(R.color.semi_black))
        }

        fun showAnswer(item: GameNumberAnswerResult){
            tvAnswer.textSize = if(column==20) 16f else 12f
            tvAnswer.setBackgroundColor(containerView.resources.getColor(R.color.real_white))
            // Answers are compared as strings. An answer of -1 shows blank in grey_dot, one equal
            // to the question shows green, and any other shows tomato_red. For example, with
            // question 47, an answer of 47 is green and an answer of 74 is red.
            tvAnswer.text = if("${item.answer}" == "-1") "" else "${item.answer}"
            when {
                "${item.answer}" == "-1" -> tvAnswer.setTextColor(containerView.resources.getColor(R.color.grey_dot))
                "${item.answer}" == "${item.question}" -> tvAnswer.setTextColor(containerView.resources.getColor(R.color.slime_green))
                else -> tvAnswer.setTextColor(containerView.resources.getColor(R.color.tomato_red))
            }
        }

    }
}
