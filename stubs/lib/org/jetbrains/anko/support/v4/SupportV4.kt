// Stand-in for Anko's support-fragment helpers (org.jetbrains.anko.support.v4), written for this
// project's calls only: startActivity<T>(...) and browse(url) on android.support.v4.app.Fragment.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import org.jetbrains.anko.browse
import org.jetbrains.anko.bundleOf

/**
 * Starts activity [T] from this fragment with [params] as extras (typed as in bundleOf). The
 * fragment must be attached: requireContext throws IllegalStateException otherwise.
 */
inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) {
    startActivity(Intent(requireContext(), T::class.java).putExtras(bundleOf(*params)))
}

/** Opens [url] with an ACTION_VIEW intent from the host activity; false when detached or no app can open it. */
fun Fragment.browse(url: String): Boolean = activity?.browse(url) ?: false
