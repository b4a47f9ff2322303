/*
 * Shows a grid of word cells for a memorize-then-recall game. In the memorize state each cell
 * shows its question text, and in the recall state it shows an edit box instead. Typed text is
 * written back into the GameOrder item and reported through a listener held in the view holder's
 * companion object. Cell labels and reported positions are offset by rows * columns. The adapter
 * reads state and isHide only when a cell is bound, so changing them takes effect on rebinding.
 */
package garvetor.gajah.com.ingatangajah.view.adapter

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.view.adapter.model.GameOrder
import kotlinx.android.extensions.LayoutContainer
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.jetbrains.anko.sdk25.coroutines.textChangedListener

class GameWordAdapter(
        private val context: Context?,
        private val data: List<GameOrder>,
        private val columns: Int,
        private val rows: Int
) : RecyclerView.Adapter<GameWordAdapter.GameWordViewHolder>() {

    /**
     * Compared with AppConstant.STATE_MEMORIZE and STATE_RECALL; any other value leaves both
     * tvAnswer and edtGame gone.
     */
    var state = 0
    var isHide = false
    /**
     * Must be assigned before the first bind, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: (GameOrder) -> Unit

    class GameWordViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
            LayoutContainer, AnkoLogger {

        interface OnWordChangedListener {
            fun changeAnswer(position: Int, answer: String?)
        }

        companion object {
            /**
             * Held in the companion object, so one listener serves every holder of every adapter,
             * and each call to the setter replaces the previous one.
             */
            var listener: OnWordChangedListener? = null
            fun setWordChangedListner(listener: OnWordChangedListener) {
                this.listener = listener
            }
        }

        fun bindItem(item: GameOrder,
                     listener : (GameOrder) -> Unit,
                     state: Int,
                     hide: Boolean,
                     columns: Int,
                     rows: Int) {
            info { "word adapter state $state" }
            val tvAnswer = containerView.findViewById<AppCompatTextView>(R.id.tvAnswer)
            tvAnswer.visibility = if (state == AppConstant.STATE_MEMORIZE) View.VISIBLE else View.GONE

            val edtGame = containerView.findViewById<AppCompatEditText>(R.id.edtGame)
            edtGame.visibility = if (state == AppConstant.STATE_RECALL) View.VISIBLE else View.GONE
            // Hiding blanks the text and greys the background but keeps the cell in the layout.
            if (hide){
                containerView.findViewById<AppCompatTextView>(R.id.tvAnswer).text = ""
                containerView.findViewById<AppCompatTextView>(R.id.tvAnswer).setBackgroundColor(containerView.resources.getColor(R.color.grey_dot))
            } else {
                containerView.findViewById<AppCompatTextView>(R.id.tvAnswer).text = item.question
                containerView.findViewById<AppCompatTextView>(R.id.tvAnswer).setBackgroundColor(containerView.resources.getColor(R.color.real_white))
            }

            containerView.findViewById<AppCompatEditText>(R.id.edtGame).textChangedListener {
                afterTextChanged {
                    // Storing the answer in the item lets it be restored when the cell is bound
                    // again.
                    item.answer = it?.toString()
                    containerView.findViewById<AppCompatEditText>(R.id.edtGame).background = containerView.resources.getDrawable(if(it.isNullOrEmpty()) R.drawable.edittext_empty_selector else R.drawable.edittext_answered_selector)
                    // The shared word-changed listener, not the click callback parameter
                    GameWordViewHolder.listener?.changeAnswer(adapterPosition + (rows * columns), it?.toString())
                }
            }
            containerView.setOnClickListener {
                listener(item)
            }
            // Worked example: with rows = 2 and columns = 3, adapterPosition 0 gets label 7, and
            // its answers are reported at position 6.
            containerView.findViewById<TextView>(R.id.tvLabel).text = ((adapterPosition + (rows * columns)) + 1).toString()
            containerView.findViewById<AppCompatEditText>(R.id.edtGame).background = containerView.resources.getDrawable(if (item.answer.isNullOrEmpty()) R.drawable.edittext_empty_selector else R.drawable.edittext_answered_selector)
            // setText fires the afterTextChanged handler above, which stores and reports the same
            // answer again.
            if (!item.answer.isNullOrEmpty()) {
                containerView.findViewById<AppCompatEditText>(R.id.edtGame).setText(item.answer)
            }
        }
    }

    override fun getItemCount(): Int = data.size

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun onBindViewHolder(holder: GameWordViewHolder, position: Int) =
            holder.bindItem(data[position], listener,state,isHide,columns,rows)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameWordViewHolder {
        // Passing false lets the parent supply the layout params while RecyclerView does the
        // attaching itself.
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_word,
                        parent, false)
        return GameWordViewHolder(view)
    }
}
