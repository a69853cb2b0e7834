/*
 * Holds the subscription screen's views: a root ConstraintLayout, the subscribe button, a divider,
 * an image, numbered text views, a progress bar and a toolbar. The constructor takes them
 * positionally in this order.
 */
package viewbinding

import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.divider.MaterialDivider

class SubscriptionBinding(
    val root: ConstraintLayout,
    val button: MaterialButton,
    val divider: MaterialDivider,
    val text3: AppCompatTextView,
    val image2: AppCompatImageView,
    val text1: AppCompatTextView,
    val text4: AppCompatTextView,
    val text5: AppCompatTextView,
    val text6: AppCompatTextView,
    val progressBar: ProgressBar,
    val toolbar: MaterialToolbar,
)
