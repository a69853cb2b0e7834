/*
 * Holds the process-wide analytics service and thin helpers for navigation and bundles. initialize
 * must run before anything logs, because callers reach the service with ?. and drop events while
 * it is null. Router wraps a NavController and exposes its current destination through backStack.
 */
package common

import analytics.AnalyticsService
import analytics.AnalyticsSdk
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment

object AppGlobals {
    var analyticsService: AnalyticsService? = null

    fun initialize(context: Context) {
        analyticsService = AnalyticsService(AnalyticsSdk.get())
    }

    /**
     * Finds the NavController of the nearest NavHostFragment above the fragment, so the fragment
     * must be attached to one.
     */
    fun findRouter(fragment: Fragment) = Router(NavHostFragment.findNavController(fragment))

    fun bundleOf(vararg pairs: Pair<String, Any?>) = androidx.core.os.bundleOf(*pairs)
}

class Router(val controller: NavController) {
    class Entry(val route: NavDestination)

    inner class BackStack {
        /**
         * Gives null while the graph has no current destination.
         */
        fun current() = controller.currentDestination?.let { Entry(it) }
    }

    val backStack = BackStack()

    fun navigate(id: Int, args: Bundle?) = controller.navigate(id, args)

    fun navigateUp() = controller.navigateUp()
}
