/*
 * Shows a list of GameOrder items as cards, each with an image, a question label and an answer
 * field, for a memory game. The caller must assign listener before any row is bound, and sets
 * state and isHide for the whole list, because every bind reads all three. In the memorize state
 * only the label is visible, and in the recall state only the edit field is. Text typed into the
 * field is written back into the bound GameOrder, so the caller's data list ends up holding the
 * user's answers.
 */
package garvetor.gajah.com.ingatangajah.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.utils.setImage
import garvetor.gajah.com.ingatangajah.view.adapter.model.GameOrder
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_game_face.view.*
import org.jetbrains.anko.sdk25.coroutines.textChangedListener

class GameFaceAdapter(
        private val context: Context?,
        private val data: MutableList<GameOrder>
) : RecyclerView.Adapter<GameFaceAdapter.GameOrderViewHolder>() {

    /**
     * Must be assigned before the first bind, because onBindViewHolder reads it and reading an
     * unset lateinit throws.
     */
    lateinit var listener: (GameOrder) -> Unit
    /**
     * Compared with AppConstant.STATE_MEMORIZE and STATE_RECALL in bindItem, and any other value,
     * such as the initial 0 if it matches neither, hides both the label and the edit field.
     */
    var state = 0
    /**
     * When true, every bound row shows an empty label on a grey background instead of its
     * question.
     */
    var isHide = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameOrderViewHolder {
        return GameOrderViewHolder(
                LayoutInflater.from(context)
                        .inflate(R.layout.item_game_face, parent, false)
        )
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: GameOrderViewHolder, position: Int) {
        val game = data[position]
        holder.bindItem(game, listener, state, isHide)
    }

    override fun getItemId(position: Int) = position.toLong()

    /**
     * Returning the position makes each row its own view type, so a holder created for one
     * position is reused only for that same position.
     */
    override fun getItemViewType(position: Int) = position

    class GameOrderViewHolder(
            override val containerView: View
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindItem(item: GameOrder,
                     listener: (GameOrder) -> Unit,
                     state: Int,
                     hide: Boolean
        ) {
            // For STATE_RECALL, for example, tvAnswer becomes GONE and edtGame becomes VISIBLE, so
            // one value of state switches the whole list between its two modes.
            containerView.tvAnswer.visibility = if (state == AppConstant.STATE_MEMORIZE) View.VISIBLE else View.GONE
            containerView.edtGame.visibility = if (state == AppConstant.STATE_RECALL) View.VISIBLE else View.GONE

            containerView.setImage(
                    item.img,
                    containerView.pb_img,
                    containerView.resources.getDrawable(R.drawable.icons_garvetor_gajah),
                    containerView.img_game)

            if (hide) {
                containerView.tvAnswer.text = ""
                containerView.tvAnswer.setBackgroundColor(containerView.resources.getColor(R.color.grey_dot))
            } else if (!hide){
                containerView.tvAnswer.text = item.question
                containerView.tvAnswer.setBackgroundColor(containerView.resources.getColor(R.color.real_white))
            }

            // Each edit stores the text in item.answer and swaps the background to the empty
            // selector for null or blank text, or to the answered selector otherwise.
            containerView.edtGame.textChangedListener {
                afterTextChanged {
                    item.answer = it?.toString()
                    containerView.edtGame.background = containerView.resources.getDrawable(
                            if (it.isNullOrEmpty())
                                R.drawable.edittext_empty_selector
                            else
                                R.drawable.edittext_answered_selector)
                }
            }

            // Tapping the image reloads it
            containerView.img_game.setOnClickListener {
                containerView.setImage(
                        item.img,
                        containerView.pb_img,
                        containerView.resources.getDrawable(R.drawable.icons_garvetor_gajah),
                        containerView.img_game)
            }
            // A tap anywhere on the card hands the bound item to the adapter's listener.
            containerView.setOnClickListener { listener.invoke(item) }
        }
    }
}
