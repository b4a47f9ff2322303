/*
 * Lists answered questions, each with its image and a label that shows either the given answer or
 * the question's name. The adapter-wide state picks the label's first mode when an item is bound.
 * Tapping the label then switches that item between the two modes. The answer mode colours the
 * text according to the item's status.
 */
package garvetor.gajah.com.ingatangajah.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.AnswerResult
import garvetor.gajah.com.ingatangajah.utils.setImage
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_face_review.view.*
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class FaceReviewAdapter(private val context: Context,
                        private val data: List<AnswerResult>) : RecyclerView.Adapter<FaceReviewAdapter.AnswerResultViewHolder>() {

    /**
     * Ids equal positions.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every position is its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Read on each bind, so only items bound after a change use the new mode.
     */
    var state: Int = 1

    /**
     * Must be assigned before the first bind, because onBindViewHolder passes it to bindItem.
     */
    lateinit var listener: (AnswerResult) -> Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerResultViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_face_review, parent, false)

        return AnswerResultViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: AnswerResultViewHolder, position: Int) {
        val item = data[position]
        holder.bindItem(item, listener, state)
    }


    class AnswerResultViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
            LayoutContainer {

        fun bindItem(item: AnswerResult, listener: (AnswerResult) -> Unit, state: Int) {
            // The click lambda captures this local, so each bind resets the toggle and each tap
            // flips it. Any state other than STATE_QUESTION starts in answer mode.
            var isShowingAnswer = state != AppConstant.STATE_QUESTION

            val imageUrl = item.question.image
            val progressBar = containerView.pb_img
            setImage(containerView, imageUrl, progressBar, containerView.img_game)

            // 1 shows the given answer, 2 shows the question
            when (state) {
                AppConstant.STATE_ANSWER -> {
                    showAnswer(item)
                }
                AppConstant.STATE_QUESTION -> {
                    showQuestion(item)
                }
            }

            containerView.tvAnswer.setOnClickListener {
                isShowingAnswer = !isShowingAnswer

                when (isShowingAnswer) {
                    true -> {
                        showAnswer(item)
                    }
                    false -> {
                        showQuestion(item)
                    }
                }
            }

        }

        /**
         * Question mode shows the question's name in dark text on grey.
         */
        private fun showQuestion(item: AnswerResult) {
            containerView.tvAnswer.text = item.question.fullname
            containerView.tvAnswer.backgroundColor = containerView.resources.getColor(R.color.grey_dot)
            containerView.tvAnswer.textColor = containerView.resources.getColor(R.color.semi_black)
        }

        fun showAnswer(item: AnswerResult) {
            containerView.tvAnswer.backgroundColor = containerView.resources.getColor(R.color.real_white)
            // An answer name of "-1" is shown as an empty label.
            containerView.tvAnswer.text = when (item.answer.fullName) {
                "-1" -> {
                    ""
                }
                else -> {
                    item.answer.fullName
                }
            }
            // Status 1 gives green text. Status 0 gives red text, or grey if the name is "-1".
            // Status -1 gives grey. Any other status keeps the current text colour and sets the
            // white background again.
            when (item.status) {
                -1 -> {
                    containerView.tvAnswer.textColor = containerView.resources.getColor(R.color.grey_dot)
                }
                0 -> {
                    containerView.tvAnswer.textColor = containerView.resources.getColor(if (item.answer.fullName == "-1") R.color.grey_dot else R.color.tomato_red)
                }
                1 -> {
                    containerView.tvAnswer.textColor = containerView.resources.getColor(R.color.slime_green)
                }
                else -> {
                    containerView.tvAnswer.backgroundColor = containerView.resources.getColor(R.color.real_white)
                }
            }
        }
    }
}
