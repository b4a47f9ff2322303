/*
 * Shows GameOrder items as image-only cards and passes the tapped item to listener, which must be
 * assigned before binding. Every position gets its own view type, and each holder is marked
 * non-recyclable on bind, so a holder's view is not handed to a different item.
 */
package garvetor.gajah.com.ingatangajah.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.utils.setImage
import garvetor.gajah.com.ingatangajah.view.adapter.model.GameOrder
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_face_answer.view.*

class GameFaceAnswerAdapter (
        private val context: Context?,
        private val data: MutableList<GameOrder>
) : RecyclerView.Adapter<GameFaceAnswerAdapter.GameOrderViewHolder>() {

    lateinit var listener: (GameOrder) -> Unit
    var state = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameOrderViewHolder {
        return GameOrderViewHolder(
                LayoutInflater.from(context)
                        .inflate(R.layout.item_face_answer, parent, false)
        )
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: GameOrderViewHolder, position: Int) {
        // Marks the holder so that RecyclerView does not put it back into the recycled pool when
        // it scrolls off screen.
        holder.setIsRecyclable(false)
        val game = data[position]
        holder.bindItem(game, listener, state)
    }

    override fun getItemId(position: Int) = position.toLong()

    // Gives each position a distinct view type, just as GameFaceAdapter does.
    override fun getItemViewType(position: Int) = position

    class GameOrderViewHolder(
            override val containerView: View
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindItem(item: GameOrder,
                     listener: (GameOrder) -> Unit,
                     state: Int) {

            // Unlike GameFaceAdapter, this calls setImage without a placeholder drawable.
            containerView.setImage(
                    item.img,
                    containerView.pb_img,
                    containerView.img_game)

            containerView.setOnClickListener { listener.invoke(item) }
        }
    }
}
