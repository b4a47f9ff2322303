/*
 * Serves a fixed list of intro fragments to a ViewPager, with the page count equal to the list
 * size and each position returning the fragment at that index.
 */
package garvetor.gajah.com.ingatangajah.view.adapter.intro

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import garvetor.gajah.com.ingatangajah.base.BaseFragment

class IntroViewPagerAdapter(fm: FragmentManager, private val fragments: List<BaseFragment>) : FragmentPagerAdapter(fm) {


  override fun getItem(position: Int): Fragment {
    return fragments[position]
  }

  override fun getCount(): Int {
    return fragments.size
  }
}
