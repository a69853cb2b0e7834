// Stand-in for the analytics SDK: collection is off until enabled; while it is on, each event
// handed to it is kept and logged.
package analytics

import android.util.Log

class Measurement {
    var collectionEnabled = false
    val events = mutableListOf<Any>()

    fun b(task: Runnable) = task.run()

    fun log(event: Any) {
        if (collectionEnabled) {
            events += event
            Log.i("Analytics", event.toString())
        }
    }
}

object AnalyticsSdk {
    val measurement = Measurement()

    fun get() = this
}
