/*
 * Shows a list of GameSubscription entries in a RecyclerView, one inflated row per entry with
 * title, formatted price and description. The adapter holds the caller's list instance and never
 * copies it, so the caller mutates that list and then calls notifyDataSetChanged. A click on any
 * row goes to one optional listener, with the row's position at click time and the bound item.
 */
package garvetor.gajah.com.ingatangajah.view.subcription

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.repository.model.GameSubscription
import garvetor.gajah.com.ingatangajah.utils.toFormattedCurrencyNumber
import kotlinx.android.synthetic.main.item_subscription.view.*

class SubscriptionAdapter(val context: Context?, val items: MutableList<GameSubscription>) : RecyclerView.Adapter<SubscriptionAdapter.SubscriptionViewHolder>() {


    // Stays null until setOnItemClickListener is called; the safe call in the click handler drops
    // clicks until then.
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies layout params.
        return SubscriptionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_subscription, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
        holder.setView(items[position])
    }

    inner class SubscriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setView(item: GameSubscription) {
            with(itemView) {
                // Title and formatted price share one view, joined by " | ".
                tvTitle.text = "${item.title} | ${item.price.toFormattedCurrencyNumber()}"
                tvDescription.text = item.description

                container.setOnClickListener {
                    // adapterPosition is read when the click happens, so it reflects moves since
                    // binding and can be RecyclerView.NO_POSITION (-1) while the row is being
                    // removed.
                    listener?.onItemClicked(adapterPosition, item)
                }
            }
        }

    }

    interface OnItemClickListener {
        fun onItemClicked(position: Int, item: GameSubscription)
    }
}
