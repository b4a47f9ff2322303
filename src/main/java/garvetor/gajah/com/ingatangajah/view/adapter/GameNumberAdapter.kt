/*
 * Shows a grid of numbers for a memorize-and-recall game. In memorize state each cell shows its
 * question text. In recall state it shows an edit field whose text is written straight back into
 * the item's answer. The adapter's state and isHide are passed into bindItem, while column is read
 * directly by the inner holder. Typing into a cell moves focus to the next cell, and clearing it
 * moves focus back, so the player can fill the grid in sequence.
 */
package garvetor.gajah.com.ingatangajah.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.model.GameOrderNumber
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_game_number.view.*
import org.jetbrains.anko.sdk25.coroutines.textChangedListener

class GameNumberAdapter(private val context: Context?,
                        private val data: List<GameOrderNumber>)
    : RecyclerView.Adapter<GameNumberAdapter.IntViewHolder>() {

    /**
     * Read in onBindViewHolder, so it must be assigned before the first bind; it is invoked when a
     * cell is clicked.
     */
    lateinit var listener: (GameOrderNumber) -> Unit
    var state: Int = 0 // 0 = view, 1 = edit
    var column: Int = 20 // 20 for 20 column, any other value for smaller text
    var isHide: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_game_number, parent, false)
        return IntViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: IntViewHolder, position: Int) {
        val item = data[position]
        holder.bindItem(item, listener, state, isHide)
    }

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItemViewType(position: Int): Int = position

    /**
     * An inner class, so bindItem can read the adapter's column.
     */
    inner class IntViewHolder(override val containerView: View) :
            RecyclerView.ViewHolder(containerView)
            , LayoutContainer {

        @SuppressLint("SetTextI18n")
        fun bindItem(item: GameOrderNumber, listener: (GameOrderNumber) -> Unit, state:Int, hide:Boolean) {
            with(containerView){
                // TextView.textSize is in sp: 16 when column is 20, otherwise 11.
                edtGame.textSize = if(column == 20){16f} else{11f}
                // Any state other than STATE_MEMORIZE or STATE_RECALL hides both views.
                tvAnswer.visibility = if(state == AppConstant.STATE_MEMORIZE) View.VISIBLE else View.GONE
                edtGame.visibility = if(state == AppConstant.STATE_RECALL) View.VISIBLE else View.GONE
                tvAnswer.text = item.question

                // Both flags true give green, isHighlighted alone gives light blue, and anything
                // else gives white.
                var background = if(item.isHighlighted && item.isHighlight){R.color.slime_green}
                    else if(item.isHighlighted && !item.isHighlight){R.color.peacock_blue_light}
                    else{R.color.real_white}
                tvAnswer.setBackgroundColor(resources.getColor(background))

                edtGame.textChangedListener {
                    afterTextChanged {
                        // The model always holds the field's current text; "0" is used only when
                        // the editable is null.
                        item.answer = it?.toString() ?: "0"

                        // The background selector tracks whether the field is empty or has an
                        // answer.
                        edtGame.background = resources.getDrawable(if(it!=null && it.length != 0){
                            R.drawable.edittext_answered_selector} else {R.drawable.edittext_empty_selector})

                        // Move focus forward after input, back after clearing
                        if(it!!.length > 0){
                            // focusSearch returns null at the grid's edge, and the safe call then
                            // leaves focus where it is.
                            edtGame.focusSearch(View.FOCUS_RIGHT)?.requestFocus()
                        }
                        else{
                            edtGame.focusSearch(View.FOCUS_LEFT)?.requestFocus()
                        }
                    }
                }

                // The whole cell forwards its item to the adapter's listener.
                containerView.setOnClickListener { listener(item) }
            }
        }
    }
}
