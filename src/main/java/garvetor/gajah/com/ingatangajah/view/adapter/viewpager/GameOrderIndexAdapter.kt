/*
 * Shows a list of integers as tappable index cells in a RecyclerView and reports the tapped value
 * back to its owner. onBindViewHolder hands each item, the shared listener and the column count to
 * IntViewHolder.bindItem, which sizes the cell, writes the number and wires the click.
 */
package garvetor.gajah.com.ingatangajah.view.adapter.viewpager

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import garvetor.gajah.com.ingatangajah.R

import kotlinx.android.extensions.LayoutContainer

class GameOrderIndexAdapter(
        private val context: Context?,
        private val data: List<Int>
) : RecyclerView.Adapter<GameOrderIndexAdapter.IntViewHolder>() {

    /**
     * Any value other than 5 selects the shorter cell height; it is read at bind time, so a change
     * affects only cells bound afterwards.
     */
    var column: Int = 5

    /**
     * Must be assigned before the first bind, since reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: ((Int) -> Unit)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_game_order_index, parent, false)
        return IntViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: IntViewHolder, position: Int) {
        val item = data[position]
        holder.bindItem(item, listener, column)
    }

    class IntViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindItem(item: Int, listener: (Int) -> Unit, column: Int) {
            val flIndex = containerView.findViewById<FrameLayout>(R.id.flIndex)
            // Five-column layouts use a taller index cell
            flIndex.layoutParams = FrameLayout.LayoutParams(containerView.resources.getDimensionPixelSize(R.dimen.margin_40),
                    containerView.resources.getDimensionPixelSize(if (column == 5) R.dimen.margin_166 else R.dimen.margin_126))
            containerView.findViewById<TextView>(R.id.tvLabel).text = item.toString()
            // The click reports the item's value, not its adapter position.
            containerView.setOnClickListener { listener(item) }
        }
    }
}
