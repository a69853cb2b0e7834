/*
 * Reads and writes an action bar's display option flags as a single bitmask.
 */
package toolbar

import androidx.appcompat.app.ActionBar

class ToolbarWrapper(val bar: ActionBar) {
    val displayOptions get() = bar.displayOptions

    fun applyDisplayOptions(options: Int) {
        bar.displayOptions = options
    }
}
