/*
 * Keeps a view clear of the system bars by setting its top and bottom margins to fixed base values
 * plus the current bar insets, each time insets arrive. For example, bases of 0 with bars of 24
 * and 48 give margins of 24 and 48.
 */
package edge

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams

class MarginInsetsListener(val view: View, val top: Int, val bottom: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = top + bars.top
            bottomMargin = bottom + bars.bottom
        }
        // Returns the insets unchanged, so they still reach other views.
        return insets
    }
}
