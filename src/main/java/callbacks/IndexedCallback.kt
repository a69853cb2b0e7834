/*
 * A callback that only writes each value to the debug log, prefixed by its index.
 */
package callbacks

import android.util.Log

class IndexedCallback(val index: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        Log.d("IndexedCallback", "$index: $value")
    }
}
