/*
 * Sets up the shared sound list for the favorite screen. It lists every SharedItemGroup entry,
 * ties the stop and set actions to interstitial placements, and goes back when a sound card is
 * clicked.
 */
package solsario.cowsounds

import ads.AdUnit
import ads.SoundAction
import common.AppGlobals
import placements.AdPlacement
import placements.SharedItemGroup
import soundlist.SoundListFragment

class FavoriteFragment : SoundListFragment() {
    override val collectionItems = SharedItemGroup.all

    override val soundActions = mapOf(
        SoundAction.STOP to AdPlacement.STOP_SOUND_INTERSTITIAL,
        SoundAction.SET to AdPlacement.RINGTONE_INTERSTITIAL,
    )

    val homeNativeAd = AdPlacement.HOME_NATIVE

    override fun getAdCategory(): AdUnit = homeNativeAd

    /**
     * If the router already shows another destination, such as after an earlier click, the click
     * does nothing.
     */
    override fun onSoundCardClick() {
        val navController = AppGlobals.findRouter(this)
        val currentDestination = navController.backStack.current()
        // 現在地がこの画面の場合のみ戻る
        if (currentDestination?.route?.id == R.id.favorite) {
            navController.navigateUp()
        }
    }
}
