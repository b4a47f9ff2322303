// Stand-in for Anko's textChangedListener DSL (org.jetbrains.anko.sdk25.coroutines), written for this
// project's calls only: `view.textChangedListener { afterTextChanged { editable -> ... } }`.
package org.jetbrains.anko.sdk25.coroutines

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

/** Adds a TextWatcher to this view, configured by [init]. Each call adds another watcher. */
fun TextView.textChangedListener(init: TextChangedListener.() -> Unit) {
    addTextChangedListener(TextChangedListener().apply(init))
}

/** TextWatcher whose afterTextChanged runs the handler set with [afterTextChanged]; the other two callbacks do nothing. */
class TextChangedListener : TextWatcher {
    private var afterTextChangedHandler: ((Editable?) -> Unit)? = null

    /** Sets the handler run after every change, with the view's current text. */
    fun afterTextChanged(handler: (Editable?) -> Unit) {
        afterTextChangedHandler = handler
    }

    override fun afterTextChanged(s: Editable?) {
        afterTextChangedHandler?.invoke(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
