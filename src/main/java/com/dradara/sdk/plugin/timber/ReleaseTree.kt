/*
 * Sends Timber log calls to Android's Log at their given priority. Debug and verbose calls are
 * dropped, and assert-level calls go through Log.wtf. Messages of 4000 characters or more are cut
 * into pieces that each fit under that limit.
 */
package com.dradara.sdk.plugin.timber

import android.util.Log
import timber.log.Timber

/** A tree which logs everything except debug and verbose messages.  */
class ReleaseTree : Timber.Tree() {
    private val MAX_LOG_LENGTH = 4000
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (isLoggable(tag, priority)) {
            if (message.length < MAX_LOG_LENGTH) {
                if (priority == Log.ASSERT) {
                    Log.wtf(tag, message)
                } else {
                    Log.println(priority, tag, message)
                }
                return
            }

            // Split by line, then ensure each line can fit into Log's maximum length.
            var i = 0
            val length = message.length
            // Each outer pass handles one line of the message. For a 9000-character message with
            // no newline, the inner loop prints 0–4000, 4000–8000 and 8000–9000. Then i++ steps
            // past the newline position, or past the end.
            while (i < length) {
                var newline = message.indexOf('\n', i)
                newline = if (newline != -1) newline else length
                do {
                    val end = Math.min(newline, i + MAX_LOG_LENGTH)
                    val part = message.substring(i, end)
                    if (priority == Log.ASSERT) {
                        Log.wtf(tag, part)
                    } else {
                        Log.println(priority, tag, part)
                    }
                    i = end
                } while (i < newline)
                i++
            }
        }
    }

    override fun isLoggable(tag: String?, priority: Int): Boolean {
        return priority != Log.DEBUG && priority != Log.VERBOSE
    }
}
