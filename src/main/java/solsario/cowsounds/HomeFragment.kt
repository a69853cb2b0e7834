/*
 * Sets up the home list with two item groups, the stop and set interstitial mapping and the home
 * native ad placement, and routes its three buttons to the store, favorite and add destinations.
 * Each button first reads the router's current destination and navigates only while that
 * destination is still this screen.
 */
package solsario.cowsounds

import ads.AdUnit
import ads.SoundAction
import common.AppGlobals
import home.HomeListFragment
import placements.AdPlacement
import placements.HomeItemGroup
import placements.SharedItemGroup

class HomeFragment : HomeListFragment() {

    override val favoriteItems = HomeItemGroup.all
    override val recentItems = SharedItemGroup.all

    override val homeActions = mapOf(
        SoundAction.STOP to AdPlacement.STOP_SOUND_INTERSTITIAL,
        SoundAction.SET to AdPlacement.RINGTONE_INTERSTITIAL,
    )

    val homeNativeAd = AdPlacement.HOME_NATIVE

    override fun getAdCategory(): AdUnit = homeNativeAd

    override fun onFirstButtonClick() {
        val navController = AppGlobals.findRouter(this)
        val currentDestination = navController.backStack.current()
        // 現在地がこの画面の場合のみ遷移する
        if (currentDestination?.route?.id == R.id.homeFragment) {
            // A click that arrives after the router has moved elsewhere does nothing, so repeated
            // taps do not push the store twice.
            navController.navigate(R.id.store, null)
        }
    }

    override fun onSecondButtonClick() {
        val navController = AppGlobals.findRouter(this)
        val currentDestination = navController.backStack.current()
        // 現在地がこの画面の場合のみ遷移する
        if (currentDestination?.route?.id == R.id.homeFragment) {
            navController.navigate(R.id.favorite, null)
        }
    }

    override fun onThirdButtonClick() {
        val navController = AppGlobals.findRouter(this)
        val currentDestination = navController.backStack.current()
        // 現在地がこの画面の場合のみ遷移する
        if (currentDestination?.route?.id == R.id.homeFragment) {
            // The add screen is the only target given arguments: a bundle whose entry_point is
            // home_icon.
            navController.navigate(R.id.add, AppGlobals.bundleOf("entry_point" to "home_icon"))
        }
    }
}
