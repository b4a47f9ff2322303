/*
 * Shows a list of KeyValue pairs in a RecyclerView, one item_statistic row per pair with its key
 * and value texts. Holders are inflated from the adapter's context and filled by bindItem on each
 * bind, and the listener must be set before the first bind.
 */
package garvetor.gajah.com.ingatangajah.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.view.adapter.model.KeyValue

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_statistic.view.*

class StatisticAdapter(
  private val context: Context,
  private val data: List<KeyValue>
) : RecyclerView.Adapter<StatisticAdapter.KeyValueViewHolder>() {

  // Lateinit and read in onBindViewHolder, so it must be assigned before the list is shown or
  // binding throws.
  lateinit var listener: (KeyValue) -> Unit

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyValueViewHolder {
    return KeyValueViewHolder(LayoutInflater.from(context).inflate(R.layout.item_statistic, parent, false))
  }

  override fun getItemCount(): Int = data.size

  override fun onBindViewHolder(holder: KeyValueViewHolder, position: Int) {

    val value = data[position]
    holder.bindItem(value, listener)
  }


  class KeyValueViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    fun bindItem(item: KeyValue, listener: (KeyValue)-> Unit) {
      containerView.apply {
        tvKey.text = item.key
        tvValue.text = item.value
      }
    }

  }


}
