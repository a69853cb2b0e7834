/*
 * Names the ad placements and the bundled sounds, each a title with a raw resource id, split into
 * a home group and a shared group.
 */
package placements

import ads.AdUnit
import solsario.cowsounds.R

enum class AdPlacement : AdUnit { HOME_BOTTOM_BANNER, HOME_NATIVE, STOP_SOUND_INTERSTITIAL, RINGTONE_INTERSTITIAL }

data class Sound(val title: String, val raw: Int)

object HomeItemGroup {
    val all = listOf(Sound("Moo", R.raw.moo), Sound("Long moo", R.raw.moo_long), Sound("Calf", R.raw.calf))
}

object SharedItemGroup {
    val all = listOf(Sound("Cowbell", R.raw.bell), Sound("Herd", R.raw.herd))
}
