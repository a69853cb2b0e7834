/*
 * Adds ActionBar extension properties for activities: a toolbar wrapper, and a flag that reads and
 * sets DISPLAY_HOME_AS_UP.
 */
package compat

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import toolbar.ToolbarWrapper

open class BaseActivity : AppCompatActivity() {
    val ActionBar.decorToolbar get() = ToolbarWrapper(this)

    var ActionBar.displayHomeAsUpSet
        get() = displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0
        set(value) = setDisplayHomeAsUpEnabled(value)
}
