/*
 * Lists past game results, with each row showing the game's icon and name, the result's time, its
 * points and its correct and incorrect counts. Every row takes the icon and name from the single
 * gameId set on the adapter rather than from the History item. A tap passes that row's History to
 * listener.
 */
package garvetor.gajah.com.ingatangajah.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.repository.model.History
import garvetor.gajah.com.ingatangajah.utils.getGameImage
import garvetor.gajah.com.ingatangajah.utils.getGameName
import garvetor.gajah.com.ingatangajah.utils.setImage

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_history.view.*

class HistoryAdapter(private val context: Context, private val data: List<History>) :
    RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {

    lateinit var listener: (History) -> Unit
    // Applies to all rows, so set it before the list binds; otherwise the default 0 is passed
    // unchanged to getGameImage and getGameName.
    var gameId: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false)
        return HistoryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        val history = data[position]
        // listener is lateinit and is read on every bind, so binding before it is assigned throws.
        holder.bindItem(history, listener, gameId)
    }

    class HistoryViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun bindItem(item: History, listener: (History) -> Unit, gameId: Int) {
            containerView.setImage(getGameImage(gameId), containerView.imgIcon)
            containerView.tvGameName.text = getGameName(gameId)
            containerView.tvCreatedAt.text = item.createdAt
            containerView.tvPoints.text = "${item.points} pts"
            // With correct 3, incorrect 2 and totalQuestion 5, this reads "Correct 3 Incorrect 2
            // from 5 questions."
            containerView.tvGameStatus.text = "Correct ${item.correct} Incorrect ${item.incorrect} " +
                    "from ${item.totalQuestion} questions."
            containerView.setOnClickListener {
                listener(item)
            }
        }
    }
}
