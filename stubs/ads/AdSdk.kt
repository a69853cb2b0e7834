// Stand-in for the ad SDK: it starts at once and shows each ad unit as a plain placeholder.
package ads

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView

object AdRegistry {
    fun register(activity: Activity, onReady: () -> Any) {
        onReady()
    }
}

object AdLoader {
    val shown = mutableListOf<AdUnit>()

    fun show(unit: AdUnit, container: ViewGroup?) {
        shown += unit
        container?.addView(TextView(container.context).apply {
            text = "Ad: $unit"
            setBackgroundColor(0xFFFFE082.toInt())
        })
    }
}
