/*
 * Shows a list of GameOrder items for a memorize-and-recall game and writes the player's typed
 * answers back into those items. The caller sets listener, isHide, state and column, and
 * onBindViewHolder reads them all on every bind and hands them to GameOrderViewHolder.bindItem.
 * bindItem sizes the row for the column count and shows either the question text or an answer
 * field, depending on state. It loads the image and stores each edit in item.answer. Because the
 * settings are read at bind time, changing them affects rows only when they are bound again.
 */
package garvetor.gajah.com.ingatangajah.view.adapter

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.utils.setImage
import garvetor.gajah.com.ingatangajah.view.adapter.model.GameOrder

import kotlinx.android.extensions.LayoutContainer

import org.jetbrains.anko.setBackgroundColor
import org.jetbrains.anko.sdk25.coroutines.textChangedListener

class GameOrderAdapter(private val context: Context?,
                       private val data:List<GameOrder>)
    :RecyclerView.Adapter<GameOrderAdapter.GameOrderViewHolder>() {

    /**
     * Must be assigned before the first bind, because a lateinit read while unassigned throws
     * UninitializedPropertyAccessException; it receives the item of a tapped row.
     */
    lateinit var listener : (GameOrder)->Unit
    /**
     * When true, bound rows blank the question text and grey out its background.
     */
    var isHide : Boolean = false
    /**
     * Compared with AppConstant.STATE_MEMORIZE and AppConstant.STATE_RECALL; any other value hides
     * both the question text and the answer field.
     */
    var state : Int = 0
    /**
     * Only the value 5 selects the larger dimensions in bindItem; every other value selects the
     * smaller set.
     */
    var column : Int = 5

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameOrderViewHolder {
        return GameOrderViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_game_order, parent, false))
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: GameOrderViewHolder, position: Int) {
        val item = data[position]
        holder.bindItem(item,listener,state,isHide,column)
    }

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Giving every position its own view type means RecyclerView reuses a holder only for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int = position

    class GameOrderViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
            LayoutContainer {

        /**
         * The body runs inside containerView.run, so the bare resources and setOnClickListener
         * calls refer to the row view.
         */
        fun bindItem(item:GameOrder, listener:(GameOrder)->Unit, state:Int, hide:Boolean, column: Int) = containerView.run{

            val layoutOrderItem = containerView.findViewById<LinearLayout>(R.id.containerItemOrder)
            // For example, column 5 gives a container of margin_100 by margin_166, while column 4
            // gives margin_60 by margin_126, with the image, text and field widths shrinking to
            // match.
            layoutOrderItem.layoutParams = LinearLayout.LayoutParams(
                    if(column == 5) resources.getDimensionPixelSize(R.dimen.margin_100) else resources.getDimensionPixelSize(R.dimen.margin_60),
                    if(column == 5) resources.getDimensionPixelSize(R.dimen.margin_166) else resources.getDimensionPixelSize(R.dimen.margin_126)
            )
            val imageItemOrder = containerView.findViewById<ImageView>(R.id.img_game)
            imageItemOrder.layoutParams.height = if (column == 5) resources.getDimensionPixelSize(R.dimen.margin_100) else resources.getDimensionPixelSize(R.dimen.margin_60)
            imageItemOrder.layoutParams.width = if (column == 5) resources.getDimensionPixelSize(R.dimen.margin_100) else resources.getDimensionPixelSize(R.dimen.margin_60)

            val textAnswer = containerView.findViewById<AppCompatTextView>(R.id.tvAnswer)
            textAnswer.layoutParams.height = resources.getDimensionPixelSize(R.dimen.margin_50)
            textAnswer.layoutParams.width = if (column == 5) resources.getDimensionPixelSize(R.dimen.margin_100) else resources.getDimensionPixelSize(R.dimen.margin_60)
            val editAnswer = containerView.findViewById<AppCompatEditText>(R.id.edtGame)
            editAnswer.layoutParams.height = resources.getDimensionPixelSize(R.dimen.margin_52)
            editAnswer.layoutParams.width = if (column == 5) resources.getDimensionPixelSize(R.dimen.margin_96) else resources.getDimensionPixelSize(R.dimen.margin_56)

            // Memorize state shows the question text and recall state shows the input field, so at
            // most one of the two is visible.
            containerView.findViewById<AppCompatTextView>(R.id.tvAnswer).visibility = if (state == AppConstant.STATE_MEMORIZE) View.VISIBLE else View.GONE
            containerView.findViewById<AppCompatEditText>(R.id.edtGame).visibility = if (state == AppConstant.STATE_RECALL) View.VISIBLE else View.GONE

            containerView.setImage(item.img,containerView.findViewById<ProgressBar>(R.id.pb_img),containerView.resources.getDrawable(R.drawable.icons_garvetor_gajah),containerView.findViewById<ImageView>(R.id.img_game))

            // The else-if branch below is reached exactly when hide is false, so one of the two
            // branches always sets the text and background.
            if(hide){
                containerView.findViewById<AppCompatTextView>(R.id.tvAnswer).text = ""
                containerView.findViewById<AppCompatTextView>(R.id.tvAnswer).setBackgroundColor(resources.getColor(R.color.grey_dot))
            }else if(!hide){
                containerView.findViewById<AppCompatTextView>(R.id.tvAnswer).text = item.question
                containerView.findViewById<AppCompatTextView>(R.id.tvAnswer).setBackgroundColor(resources.getColor(R.color.real_white))
            }

            containerView.findViewById<AppCompatEditText>(R.id.edtGame).textChangedListener {
                afterTextChanged {
                    // The typed text goes straight into the GameOrder object from the adapter's
                    // list, so the answers are kept in data itself.
                    item.answer = it?.toString()
                    // Switching the background between the two selectors marks each field as empty
                    // or answered.
                    containerView.findViewById<AppCompatEditText>(R.id.edtGame).background = if (it == null || it.isEmpty()) resources.getDrawable(R.drawable.edittext_empty_selector)else resources.getDrawable(R.drawable.edittext_answered_selector)
                    // Move focus forward once filled, back when cleared
                    when {
                        // A non-empty field hands focus to the next view on the right, and a field
                        // emptied by deleting hands it back to the left; focusSearch returns null
                        // at the edge of the layout, hence the checks.
                        it!!.length > 0 -> {
                            if (containerView.findViewById<AppCompatEditText>(R.id.edtGame).focusSearch(View.FOCUS_RIGHT) != null) {
                                containerView.findViewById<AppCompatEditText>(R.id.edtGame).focusSearch(View.FOCUS_RIGHT).requestFocus()
                            }
                        }
                        else -> if (containerView.findViewById<AppCompatEditText>(R.id.edtGame).focusSearch(View.FOCUS_LEFT) != null)
                            containerView.findViewById<AppCompatEditText>(R.id.edtGame).focusSearch(View.FOCUS_LEFT).requestFocus()
                    }
                }
            }

            // Tapping the image repeats the same setImage call used during bind, with the same
            // placeholder and progress bar.
            imageItemOrder.setOnClickListener {
                containerView.setImage(item.img,containerView.findViewById<ProgressBar>(R.id.pb_img),containerView.resources.getDrawable(R.drawable.icons_garvetor_gajah),containerView.findViewById<ImageView>(R.id.img_game))
            }

            // A tap anywhere else on the row passes this item to the adapter's listener.
            setOnClickListener { listener(item) }
        }
    }
}
