/*
 * Adapts the sound list for the home screen. Favorites come before recent items, actions map to
 * ads through homeActions, and a header row of three buttons calls the three abstract handlers.
 */
package home

import ads.AdUnit
import ads.SoundAction
import android.widget.Button
import android.widget.LinearLayout
import placements.Sound
import soundlist.SoundListFragment

abstract class HomeListFragment : SoundListFragment() {
    abstract val favoriteItems: List<Sound>
    abstract val recentItems: List<Sound>
    abstract val homeActions: Map<SoundAction, AdUnit>

    override val collectionItems get() = favoriteItems + recentItems
    override val soundActions get() = homeActions

    abstract fun onFirstButtonClick()
    abstract fun onSecondButtonClick()
    abstract fun onThirdButtonClick()

    override fun addHeader(layout: LinearLayout) {
        val row = LinearLayout(layout.context)
        // Labels pair with handlers by position (Gifts to first, Favorites to second, Premium to
        // third), and the tests find the buttons by these labels.
        val buttons = listOf("Gifts" to ::onFirstButtonClick, "Favorites" to ::onSecondButtonClick, "Premium" to ::onThirdButtonClick)
        for ((label, click) in buttons) row.addView(Button(layout.context).apply { text = label; setOnClickListener { click() } })
        layout.addView(row)
    }
}
