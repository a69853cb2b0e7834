/*
 * Holds the gift screen's views: a root ConstraintLayout, a text view, a progress bar, the product
 * list and a toolbar.
 */
package databinding

import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar

class GiftBinding(
    val root: ConstraintLayout,
    val textView: AppCompatTextView,
    val progressBar: ProgressBar,
    val recyclerView: RecyclerView,
    val toolbar: MaterialToolbar,
)
