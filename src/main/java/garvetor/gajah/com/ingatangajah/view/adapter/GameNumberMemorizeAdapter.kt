/*
 * Shows the memorize grid of GameOrderNumberHighlight items, one cell per entry. At bind time the
 * column field picks each cell's text size and spacing, and the item's two highlight flags pick
 * its background color. A tap sends the item and its adapter position to the listener.
 */
package garvetor.gajah.com.ingatangajah.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.repository.model.GameOrderNumberHighlight

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_number_memorize.*

class GameNumberMemorizeAdapter(private val context: Context?, private val data: List<GameOrderNumberHighlight>)
    : RecyclerView.Adapter<GameNumberMemorizeAdapter.GameOrderNumberViewHolder>() {

    // Read on every bind, so it must be assigned before the first bind, or the lateinit access
    // throws.
    lateinit var listener: (GameOrderNumberHighlight, Int) -> Unit
    // Only 20 gives the large 16f text with 0.6f spacing; any other value gives 10f with 0.4f. It
    // is read only in bindItem, so a change reaches only cells bound after it.
    var column = 20

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameOrderNumberViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_number_memorize, parent, false)
        return GameOrderNumberViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: GameOrderNumberViewHolder, position: Int) {
        val item = data[position]
        holder.bindItem(item, listener)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    // Each position gets its own view type, so a holder is only ever reused for the same position.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class GameOrderNumberViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindItem(item: GameOrderNumberHighlight, listener: (GameOrderNumberHighlight, Int) -> Unit) {
            tvAnswer.textSize = if(column==20) 16f else 10f
            tvAnswer.letterSpacing = if(column==20) 0.6f else 0.4f
            tvAnswer.text = item.question
            tvAnswer.setBackgroundColor(
                    containerView.resources.getColor(
                            if(item.isHighlighted && item.isHighlight) R.color.slime_green
                            else if(item.isHighlighted && !item.isHighlight) R.color.peacock_blue_light
                            else R.color.real_white)
            )
            containerView.setOnClickListener { listener(item, adapterPosition) }
        }

    }
}
