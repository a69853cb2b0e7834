/*
 * An elapsed timer that also exposes the shared analytics service, which is null until set.
 */
package timing

import common.AppGlobals
import support.ElapsedTimer

class SessionClock(unit: Int) : ElapsedTimer(unit) {
    val analytics get() = AppGlobals.analyticsService
}
