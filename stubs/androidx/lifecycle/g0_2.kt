// Stand-in for a lifecycle helper that the app calls: the fragment's lifecycleScope.
package androidx.lifecycle

import androidx.fragment.app.Fragment

object g0_2 {
    fun g(fragment: Fragment) = fragment.lifecycleScope
}
