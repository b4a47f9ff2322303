/*
 * Shows a grid of reviewed word answers, each cell numbered and tappable to flip between the
 * player's answer and the question word. The adapter inflates item_word_review and passes each
 * AnswerResultWord to the holder, together with the shared state flag. The holder's bindItem picks
 * the first face to show and installs a tap handler that keeps its own flip flag. The numbering
 * offset comes from columns and rows, and listener must be assigned before the first bind.
 */
package garvetor.gajah.com.ingatangajah.view.adapter

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.model.AnswerResultWord

import kotlinx.android.extensions.LayoutContainer

class GameWordReviewAdapter(private val context: Context?, private val data: List<AnswerResultWord>) :
    RecyclerView.Adapter<GameWordReviewAdapter.AnswerResultWordViewHolder>() {

    /**
     * Together with rows, sets the offset added to every cell number; with columns 3 and rows 4,
     * position 0 is labelled 13.
     */
    var columns: Int = 1
    var rows: Int = 1
    var state = 1 // 1 -> Answer, 2 -> question
    /**
     * Must be assigned before any bind, since onBindViewHolder reads it and an unset lateinit
     * property throws.
     */
    lateinit var listener: (AnswerResultWord) -> Unit


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerResultWordViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_word_review, parent, false)
        return AnswerResultWordViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: AnswerResultWordViewHolder, position: Int) {
        val answer = data[position]
        holder.bindItem(answer, listener, state)

    }

    inner class AnswerResultWordViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun bindItem(item: AnswerResultWord, listener: (AnswerResultWord) -> Unit, state: Int) {
            // The label is position plus columns times rows plus one, so with the defaults of 1
            // and 1 the first cell shows 2.
            containerView.findViewById<TextView>(R.id.tvLabel).text =
                (adapterPosition + columns * rows + 1).toString()
            // Tracks what the answer view currently shows, so a tap switches to the other side
            var isAnswerStatus = state != AppConstant.STATE_QUESTION
            // A state matching neither constant sets no text here, while the flip flag still
            // starts on the answer side, so the first tap shows the question.
            when (state) {
                AppConstant.STATE_ANSWER -> showAnswer(item)
                AppConstant.STATE_QUESTION-> showQuestion(item)
            }

            containerView.findViewById<AppCompatTextView>(R.id.tvAnswer).setOnClickListener {
                isAnswerStatus = !isAnswerStatus
                if (isAnswerStatus) showAnswer(item) else showQuestion(item)
            }
        }

        fun showQuestion(item: AnswerResultWord) {
            containerView.findViewById<AppCompatTextView>(R.id.tvAnswer).text = item.question.name
            containerView.findViewById<AppCompatTextView>(R.id.tvAnswer)
                .setBackgroundColor(containerView.resources.getColor(R.color.grey_dot))
            containerView.findViewById<AppCompatTextView>(R.id.tvAnswer)
                .setTextColor(containerView.resources.getColor(R.color.semi_black))
        }

        /**
         * Colours the answer green when it equals the question word and red when it differs. An
         * answer name of "-1" gets empty text in grey.
         */
        fun showAnswer(item: AnswerResultWord) {
            containerView.findViewById<AppCompatTextView>(R.id.tvAnswer)
                .setBackgroundColor(containerView.resources.getColor(R.color.real_white))
            containerView.findViewById<AppCompatTextView>(R.id.tvAnswer).text =
                if (item.answer.name == "-1") "" else item.answer.name
            if (item.answer.name != "-1") {
                if (item.answer.name == item.question.name) {
                    containerView.findViewById<AppCompatTextView>(R.id.tvAnswer)
                        .setTextColor(containerView.resources.getColor(R.color.slime_green))
                } else {
                    containerView.findViewById<AppCompatTextView>(R.id.tvAnswer)
                        .setTextColor(containerView.resources.getColor(R.color.tomato_red))
                }
            } else {
                containerView.findViewById<AppCompatTextView>(R.id.tvAnswer)
                    .setTextColor(containerView.resources.getColor(R.color.grey_dot))
            }

        }

    }

    /**
     * Returning the position gives every row its own view type, so a holder is only reused for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
