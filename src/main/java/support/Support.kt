/*
 * Measures time since startTime in the TimeUnit chosen by ordinal. For example, 3 (SECONDS) turns
 * 2500 ms into 2.
 */
package support

import androidx.recyclerview.widget.DividerItemDecoration
import java.util.concurrent.TimeUnit

open class ElapsedTimer(val unit: Int) {
    var startTime = 0L

    fun elapsed() = TimeUnit.entries[unit].convert(System.currentTimeMillis() - startTime, TimeUnit.MILLISECONDS)
}

typealias GiftItemDecoration = DividerItemDecoration
