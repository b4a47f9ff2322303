/*
 * Fills a RecyclerView with leaderboard rows, one item_score view per entry, showing rank, name,
 * points and a Glide-loaded avatar. On each bind the adapter reads the stored user credential from
 * PreferenceManager and passes its id to the holder, which highlights the matching row. The
 * listener must be assigned before the first bind.
 */
package garvetor.gajah.com.ingatangajah.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager
import garvetor.gajah.com.ingatangajah.view.adapter.model.Leaderboard

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_score.view.*

class LeaderboardAdapter(
  private val context: Context?,
  private val data: List<Leaderboard>
) : RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder>() {

  // Lateinit, and onBindViewHolder reads it for every row, so binding before it is set throws
  // UninitializedPropertyAccessException.
  lateinit var listener: (Leaderboard) -> Unit
  // Built at construction with a non-null assertion, so passing a null context throws a
  // NullPointerException at once.
  val preferenceManager: PreferenceManager = PreferenceManager(context!!)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaderboardViewHolder {
    return LeaderboardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_score, parent, false))
  }

  override fun getItemCount(): Int = data.size

  override fun onBindViewHolder(holder: LeaderboardViewHolder, position: Int) {
    val leaderboard = data[position]
    val userId = preferenceManager.userCredential?.id
    holder.bindItem(leaderboard, listener, userId)
  }


  class LeaderboardViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    fun bindItem(item: Leaderboard, listener: (Leaderboard)-> Unit, userId: String?) {
      containerView.apply {
        tv_rank.text = item.rank.toString()
        tv_name.text = item.username
        // For points 120 the label reads "120 pts".
        tv_points.text = "${item.points} pts"
        Glide.with(this).load(item.avatarUrl).into(img_profile)

        // The logged-in user's own row is highlighted
        containerLeaderboard.setBackgroundColor(if (userId == item.userId) resources.getColor(R.color.charcoal_grey) else resources.getColor(R.color.real_white) )
        // Both branches set a color, so a recycled holder that last showed the user's row goes
        // back to the normal colors.
        tv_name.setTextColor(if (userId == item.userId) resources.getColor(R.color.real_white) else resources.getColor(R.color.semi_black) )
        tv_rank.setTextColor(if (userId == item.userId) resources.getColor(R.color.real_white) else resources.getColor(R.color.slime_green))
      }
    }

  }


}
