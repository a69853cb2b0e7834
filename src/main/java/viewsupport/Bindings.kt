/*
 * Holds the root and content views for a container screen and a web page screen, and forwards
 * edge-to-edge window setup to WindowCompat.
 */
package viewsupport

import android.view.View
import android.view.Window
import android.widget.FrameLayout
import androidx.core.view.WindowCompat

class ContainerBinding(val root: View, val container: FrameLayout, val kind: Int, val flag: Boolean)

class ViewsBinding(val kind: Int, val root: View, val webview: View)

object WindowSupport {
    fun setDecorFitsSystemWindows(window: Window, fits: Boolean) = WindowCompat.setDecorFitsSystemWindows(window, fits)
}
