/*
 * Binds each GameNotification to an item_notification row with a title, a description and an
 * unread dot, and passes taps to the single listener the owner sets. items holds the caller's list
 * rather than a copy, so the owner's changes appear after it calls a notify method.
 */
package garvetor.gajah.com.ingatangajah.view.notification

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.repository.model.GameNotification
import garvetor.gajah.com.ingatangajah.utils.gone
import garvetor.gajah.com.ingatangajah.utils.visible
import kotlinx.android.synthetic.main.item_notification.view.*

class NotificationAdapter(val context: Context?, val items : List<GameNotification>) : RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>() {
    // This stays null until setOnItemClickListener is called, and the safe call ignores taps made
    // before then.
    private var listener : OnNotificationItemClickListener?=null

    fun setOnItemClickListener(listener : OnNotificationItemClickListener){
        this.listener = listener
    }

    interface OnNotificationItemClickListener{
        fun onItemClicked(position : Int , item : GameNotification)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_notification,parent,false)
        return NotificationViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        holder.setView(items[position])
    }

    inner class NotificationViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        fun setView(item : GameNotification){
            itemView.tvTitle.text = item.title ?: "MindX"
            itemView.tvDescription.text = item.description ?: "Dont Forget to excercise your brain"

            // 0 shows the dot and 1 hides it; any other value leaves the dot as the recycled view
            // last had it.
            when(item.isRead){
                0 -> itemView.imgDot.visible()
                1 -> itemView.imgDot.gone()
            }

            itemView.container.setOnClickListener {
                // adapterPosition is read when the row is clicked, not when it is bound, so it
                // follows rows that have since moved.
                listener?.onItemClicked(adapterPosition,item)
            }
        }
    }
}
