// Stand-in for the Anko library (org.jetbrains.anko), written for this project's calls only:
// startActivity<T>(...), bundleOf(...), browse(...), runOnUiThread { }, and the View.backgroundColor /
// TextView.textColor properties.
package org.jetbrains.anko

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import java.io.Serializable

/**
 * Starts activity [T] with [params] as extras (typed as in [bundleOf]). The receiver is nullable
 * because callers pass a fragment's `activity`; when it is null (fragment detached) nothing starts.
 * A context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK, which Android requires there.
 */
inline fun <reified T : Activity> Context?.startActivity(vararg params: Pair<String, Any?>) {
    val context = this ?: return
    val intent = Intent(context, T::class.java).putExtras(bundleOf(*params))
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/**
 * A Bundle holding [params], each put by its value type: Int, Long, Boolean, String, Parcelable,
 * a List of Parcelables (as a parcelable ArrayList), other Serializables; null is stored as null.
 * Any other type throws IllegalArgumentException.
 */
fun bundleOf(vararg params: Pair<String, Any?>): Bundle {
    val bundle = Bundle()
    for ((key, value) in params) {
        when (value) {
            null -> bundle.putString(key, null)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Boolean -> bundle.putBoolean(key, value)
            is String -> bundle.putString(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            is List<*> -> when {
                value.all { it is Parcelable } ->
                    bundle.putParcelableArrayList(key, ArrayList(value.map { it as Parcelable }))
                value is Serializable -> bundle.putSerializable(key, value)
                else -> throw IllegalArgumentException("bundleOf: list for \"$key\" holds values that are not Parcelable")
            }
            is Serializable -> bundle.putSerializable(key, value)
            else -> throw IllegalArgumentException("bundleOf: \"$key\" has unsupported type ${value.javaClass.name}")
        }
    }
    return bundle
}

/**
 * Opens [url] with an ACTION_VIEW intent. [newTask] adds FLAG_ACTIVITY_NEW_TASK (always added when
 * the receiver is not an Activity). Returns false when no installed app can open the url.
 */
fun Context.browse(url: String, newTask: Boolean = false): Boolean {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (newTask || this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return try {
        startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}

/** Runs [f] on the main thread: at once when already there, otherwise posted to the main looper. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        f()
    } else {
        Handler(Looper.getMainLooper()).post { f() }
    }
}

/**
 * The view's background as a plain colour. Setting it calls View.setBackgroundColor; reading it
 * works only while the background is a ColorDrawable and throws IllegalStateException otherwise.
 */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color
        ?: throw IllegalStateException("background of $this is not a plain colour")
    set(value) = setBackgroundColor(value)

/** The text colour: reads getCurrentTextColor, writes setTextColor(Int). */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/**
 * Present because a caller imports `org.jetbrains.anko.setBackgroundColor`; calls written as
 * `view.setBackgroundColor(color)` resolve to View's own member, which this only forwards to.
 */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
@JvmName("forwardSetBackgroundColor") // setBackgroundColor(View, int) is the backgroundColor setter
fun View.setBackgroundColor(color: Int) {
    this.setBackgroundColor(color)
}
