/*
 * Event records, plus a Tracker that logs any event through the shared analytics service and drops
 * it while that service is unset.
 */
package tracking

import common.AppGlobals

data class EntryPointEvent(val entryPoint: String)

data class ScreenEvent(val name: String)

data class BackEvent(val label: String, val seconds: Long)

data class PurchaseEvent(val productId: String, val days: Int?)

class Tracker {
    fun track(event: Any) {
        AppGlobals.analyticsService?.log(event)
    }
}
