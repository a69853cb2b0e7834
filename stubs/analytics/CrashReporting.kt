// Stand-in for the crash-reporting SDK: it keeps recorded throwables and, while collection is
// enabled, sends them (to the log) when asked.
package analytics

import android.util.Log

class CrashReporting {
    companion object {
        var enabled = false
        val unsent = mutableListOf<Throwable>()

        fun record(e: Throwable) {
            unsent += e
        }

        fun setCollectionEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        fun sendUnsentReports() {
            if (enabled) {
                unsent.forEach { Log.e("CrashReporting", "report", it) }
                unsent.clear()
            }
        }
    }
}
