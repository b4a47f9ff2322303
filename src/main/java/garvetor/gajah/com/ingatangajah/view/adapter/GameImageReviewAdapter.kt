/*
 * Shows a review grid of image questions, where each cell holds the question's image above a label
 * that can show either the player's order or the correct order. onCreateViewHolder inflates a cell
 * and onBindViewHolder hands the item, plus the adapter's listener, state and column, to the
 * holder's bindItem. bindItem resizes the cell for the column mode, loads the image and fills the
 * label according to state. A tap on the label then flips it between the two views. state and
 * column are read only when a cell is bound, so a change reaches visible cells only when they are
 * rebound.
 */
package garvetor.gajah.com.ingatangajah.view.adapter

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.model.AnswerResultImage
import garvetor.gajah.com.ingatangajah.utils.setImage
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_game_image_review.view.*

class GameImageReviewAdapter(private val context: Context,
                             private val data: List<AnswerResultImage>)
    : RecyclerView.Adapter<GameImageReviewAdapter.AnswerResultImageViewHolder>() {

    // Read in onBindViewHolder, so it must be assigned before the list is first bound, or the
    // unset lateinit throws.
    lateinit var listener: (AnswerResultImage) -> Unit
    var state: Int = 1 // 1 = show answer, 2 = show question's order
    // Only equality with 5 is tested: 5 picks margin_100 × margin_166 cells, any other value picks
    // margin_60 × margin_126.
    var column: Int = 5 // 5 = big view, any other value = smaller view


    // LayoutContainer lets the synthetic references tvAnswer, pb_img and img_game resolve against
    // containerView.
    class AnswerResultImageViewHolder(override val containerView: View) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindItem(item: AnswerResultImage, listener: (AnswerResultImage) -> Unit, state: Int, column: Int) {
            with(containerView){
                //Main Container
                val containerItem = findViewById(R.id.containerItemOrder) as LinearLayout
                // Sizes are set again on every bind because a reused view keeps whatever sizes its
                // last bind gave it.
                containerItem.layoutParams =
                        LinearLayout.LayoutParams(resources.getDimensionPixelSize(if(column==5){R.dimen.margin_100} else{R.dimen.margin_60}),
                                resources.getDimensionPixelSize(if(column==5){R.dimen.margin_166} else{R.dimen.margin_126}))
                //Image
                val layoutImage = findViewById(R.id.img_game) as ImageView
                // The existing params object is changed in place, so the image stays square at the
                // same size as the cell's width.
                val imgLayoutParams = layoutImage.layoutParams
                imgLayoutParams.height = resources.getDimensionPixelSize(if(column==5){R.dimen.margin_100} else{R.dimen.margin_60})
                imgLayoutParams.width = resources.getDimensionPixelSize(if(column==5){R.dimen.margin_100} else{R.dimen.margin_60})
                //Textview
                val txtLayout = findViewById(R.id.tvAnswer) as AppCompatTextView
                val txtLayoutParam = txtLayout.layoutParams
                // Label height stays at margin_50 in both modes, and only its width follows the
                // column mode.
                txtLayoutParam.height = resources.getDimensionPixelSize(R.dimen.margin_50)
                txtLayoutParam.width = resources.getDimensionPixelSize(if(column==5){R.dimen.margin_100} else{R.dimen.margin_60})
                //End of changing layout
                var stateShow: Boolean = state != AppConstant.STATE_QUESTION
                setImage(item.question.image,pb_img, img_game)
                // There is no else branch: a state matching neither constant leaves the label's
                // text and colours as the reused view had them.
                when(state){
                    AppConstant.STATE_ANSWER -> showAnswer(item)
                    AppConstant.STATE_QUESTION -> showQuestion(item)
                }
                // stateShow is local to this bind, so every rebind resets the toggle to the state.
                tvAnswer.setOnClickListener {
                    stateShow = !stateShow // Switch change
                    when(stateShow){
                        true -> showAnswer(item)
                        false -> showQuestion(item)
                    }
                }
            }
        }

        private fun showQuestion(item: AnswerResultImage){
            with(containerView){
                tvAnswer.text = item.question.order.toString()
                tvAnswer.setBackgroundColor(resources.getColor(R.color.grey_dot))
                tvAnswer.setTextColor(resources.getColor(R.color.semi_black))
            }
        }

        /**
         * Colour rule: an answer order of -1 gives a blank grey label; otherwise the colour is
         * green when it equals the question order and red when it doesn't. For example, question 3
         * with answer 3 shows a green "3", and with answer 5 a red "5".
         */
        fun showAnswer(item: AnswerResultImage){
            with(containerView){
                tvAnswer.setBackgroundColor(resources.getColor(R.color.real_white))
                tvAnswer.text = if(item.answer.order == -1) "" else item.answer.order.toString()
                if(item.answer.order != -1) {
                    if(item.answer.order == item.question.order) {
                        tvAnswer.setTextColor(resources.getColor(R.color.slime_green))
                    }
                    else{
                        tvAnswer.setTextColor(resources.getColor(R.color.tomato_red))
                    }
                }
                else{
                    tvAnswer.setTextColor(resources.getColor(R.color.grey_dot))
                }
            }
        }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerResultImageViewHolder {
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_game_image_review, parent, false)
        return AnswerResultImageViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: AnswerResultImageViewHolder, position: Int) {
        val item = data[position]
        holder.bindItem(item, listener, state, column)
    }

    override fun getItemId(position: Int): Long = position.toLong()

    // Each position reports its own view type, so a holder is never recycled into a different
    // position.
    override fun getItemViewType(position: Int): Int = position

}
