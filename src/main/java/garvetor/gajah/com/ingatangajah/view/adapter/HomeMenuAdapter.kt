/*
 * Shows home menu entries as either vertical tiles or horizontal cards, chosen by isHorizontal at
 * the moment each holder is created. onBindViewHolder checks the holder's class to pick the
 * matching bindItem. Both holders report taps to the one listener kept in the companion object,
 * passing the row's current position and its HomeMenu.
 */
package garvetor.gajah.com.ingatangajah.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.utils.setImage
import garvetor.gajah.com.ingatangajah.view.adapter.model.HomeMenu

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_menu.view.*
import kotlinx.android.synthetic.main.item_menu_horizontal.view.*

class HomeMenuAdapter(private val context: Context?, private val data: List<HomeMenu>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Read only in onCreateViewHolder, so set it before the list first lays out; holders that
    // already exist keep their layout after a change.
    var isHorizontal = false
    var mContext: Context? = context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (isHorizontal) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_menu_horizontal, parent, false)
            MenuHorizontalViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false)
            MenuViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MenuHorizontalViewHolder -> holder.bindItem(data[position])
            is MenuViewHolder -> holder.bindItem(data[position])
        }
    }

    class MenuViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        fun bindItem(item: HomeMenu) {
            containerView.tv_title.text = item.name
            Glide.with(containerView)
                .load(item.image)
                .into(containerView.img_icon)

            containerView.setOnClickListener {
                // adapterPosition is read when the tap happens, not at bind time, so it reflects
                // moves made after the row was bound.
                onMenuClickListener?.onMenuClick(adapterPosition, item)
            }
        }
    }

    class MenuHorizontalViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        fun bindItem(item: HomeMenu) {
            containerView.tv_name.text = item.name
            containerView.setImage(item.image, containerView.img_icon_menu)
            // The card's selected state mirrors the item's isSelected flag and is reset on every
            // bind, so a recycled card does not keep a stale selection.
            containerView.cv_menu.isSelected = item.isSelected

            containerView.setOnClickListener {
                onMenuClickListener?.onMenuClick(adapterPosition, item)
            }
        }
    }


    companion object {
        /**
         * Shared by every adapter instance, so the last assignment receives clicks from all menus;
         * while it is null, taps do nothing.
         */
        var onMenuClickListener: OnMenuClickListener? = null

        interface OnMenuClickListener {
            fun onMenuClick(position: Int, menuData: HomeMenu)
        }
    }
}
