/*
 * Shows one numbered cell per GameOrder and marks a cell selected when its answer is not blank. A
 * tap passes the item and its current adapter position to the listener. The listener must be set
 * before the first bind.
 */
package garvetor.gajah.com.ingatangajah.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.view.adapter.model.GameOrder
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_face_navigation.view.*

class FaceNavigationAdapter(private val context: Context?,
                            private val data: List<GameOrder>) : RecyclerView.Adapter<FaceNavigationAdapter.GameOrderViewHolder>() {


    // Read in onBindViewHolder, so binding before it is assigned throws
    // UninitializedPropertyAccessException.
    lateinit var listener: ((GameOrder, Int) -> Unit)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameOrderViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_face_navigation, parent, false)
        return GameOrderViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: GameOrderViewHolder, position: Int) {

        val gameOrder = data[position]

        holder.bindItem(gameOrder, listener)
    }

    class GameOrderViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
            LayoutContainer {

        fun bindItem(item: GameOrder, listener: (GameOrder, Int) -> Unit) {
            // A null, empty or blank answer leaves the cell unselected.
            containerView.tvNumber.isSelected = !item.answer.isNullOrBlank()
            // The number is one-based: position 0 shows "1".
            containerView.tvNumber.text = "${adapterPosition + 1}"
            containerView.setOnClickListener {
                listener.apply {
                    // adapterPosition is read at tap time, so the listener gets the holder's
                    // position at that moment, not the position it had when bound.
                    invoke(item,adapterPosition)
                }
            }
        }
    }
}
