/*
 * Shows a list of integers as tappable rows: onCreateViewHolder inflates item_index,
 * onBindViewHolder hands each value and the shared listener to IntViewHolder, and the holder
 * writes the number as text and calls the listener with that same value when its row is tapped.
 */
package garvetor.gajah.com.ingatangajah.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import garvetor.gajah.com.ingatangajah.R

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_index.*

class GameNumberIndexAdapter(private val context: Context?, private val data: List<Int>)
    : RecyclerView.Adapter<GameNumberIndexAdapter.IntViewHolder>() {

    // Read on every bind, so it must be assigned before the list first lays out, or the lateinit
    // access throws.
    lateinit var listener: (Int) -> Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_index, parent, false)
        return IntViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: IntViewHolder, position: Int) {
        val item = data[position]
        holder.bindItem(item, listener)
    }

    class IntViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindItem(item: Int, listener: (Int) -> Unit) {
            tvIndex.text = item.toString()
            containerView.setOnClickListener { listener(item) }
        }
    }
}
