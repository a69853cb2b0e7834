/*
 * Index 4 gives the ad loader, and any other index a new crash reporter.
 */
package providers

import ads.AdLoader
import analytics.CrashReporting

class DefaultProvider(val i: Int) : () -> Any {
    override fun invoke(): Any = if (i == 4) AdLoader else CrashReporting()
}
