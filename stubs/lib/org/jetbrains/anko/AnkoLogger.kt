// Stand-in for Anko's logging helpers (org.jetbrains.anko.AnkoLogger / info), written for this
// project's calls only: the loggerTag property and info(message) / info { message }.
package org.jetbrains.anko

import android.util.Log

/** Marks a class that logs under its own tag: the simple class name, cut to Log's 23-char limit. */
interface AnkoLogger {
    val loggerTag: String
        get() {
            val name = javaClass.simpleName.ifEmpty { javaClass.name.substringAfterLast('.') }
            return if (name.length <= 23) name else name.substring(0, 23)
        }
}

/** Logs [message] at INFO level under [AnkoLogger.loggerTag], when that level is loggable. */
fun AnkoLogger.info(message: Any?) {
    val tag = loggerTag
    if (Log.isLoggable(tag, Log.INFO)) Log.i(tag, message?.toString() ?: "null")
}

/** Like info(message), but [message] is only evaluated when INFO is loggable for the tag. */
inline fun AnkoLogger.info(message: () -> Any?) {
    val tag = loggerTag
    if (Log.isLoggable(tag, Log.INFO)) Log.i(tag, message()?.toString() ?: "null")
}
