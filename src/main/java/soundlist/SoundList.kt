/*
 * Builds the sound list screen and carries its events. A tap on a row, or on its Stop or Set
 * button, becomes a SoundEvent in HomeViewModel.events. ActivityCallback, fed through
 * ObserverAdapter, shows any attached ad, then plays, stops or sets the ringtone, and forwards the
 * event to analytics. Player state comes back through HomeViewModel.state, which marks the playing
 * row.
 */
package soundlist

import ads.AdLoader
import ads.AdUnit
import ads.SoundAction
import android.media.RingtoneManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fragment.BaseFragment
import home.AnalyticsViewModel
import placements.Sound
import player.PlayerController
import solsario.cowsounds.HomeActivity
import tracking.ScreenEvent
import viewstate.HomeViewModel
import viewstate.SoundEvent

class ObserverAdapter(val callback: (SoundEvent) -> Unit, val i: Int) : Observer<SoundEvent> {
    /**
     * Passes every change straight to the callback.
     */
    override fun onChanged(value: SoundEvent) = callback(value)
}

class ActivityCallback(val i: Int, val activity: HomeActivity) : (SoundEvent) -> Unit {
    override fun invoke(event: SoundEvent) {
        // The attached ad is shown before the action runs, with no container passed.
        event.ad?.let { (activity.adLoader.value as AdLoader).show(it, null) }
        val player = activity.playerController.value as PlayerController
        when (event.action) {
            // A plain row tap, which carries no action, plays the sound.
            null -> player.play(event.sound)
            SoundAction.STOP -> player.stop()
            // The ringtone outcome becomes a toast text on messages, so a SecurityException ends
            // as a refusal message instead of a crash.
            SoundAction.SET -> activity.homeViewModel.value.messages.tryEmit(
                try {
                    // Addresses the raw resource by its numeric id under the app's package.
                    val uri = Uri.parse("android.resource://${activity.packageName}/${event.sound.raw}")
                    RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri)
                    "${event.sound.title} is now your ringtone"
                } catch (e: SecurityException) {
                    "Not allowed to change the ringtone"
                }
            )
        }
        // Every event, whatever its action, is forwarded to analytics.
        activity.analyticsViewModel.value.events.tryEmit(event)
    }
}

/**
 * Lays out header, ad and list top to bottom, turns taps into SoundEvents, and redraws rows when
 * the playing sound changes.
 */
abstract class SoundListFragment : BaseFragment() {
    abstract val collectionItems: List<Sound>
    abstract val soundActions: Map<SoundAction, AdUnit>
    /**
     * Scoped to the activity, so every list fragment and the activity share the same events and
     * state.
     */
    val homeViewModel: HomeViewModel by activityViewModels()
    val analyticsViewModel: AnalyticsViewModel by activityViewModels()
    /**
     * Set in onCreateView, which must run before the observer in onViewCreated uses it.
     */
    lateinit var adapter: SoundAdapter

    abstract fun getAdCategory(): AdUnit

    open fun onSoundCardClick() {}

    open fun addHeader(layout: LinearLayout) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val layout = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        addHeader(layout)
        // Added after the header and before the list, so the ad sits between them in the vertical
        // layout.
        AdLoader.show(getAdCategory(), layout)
        adapter = SoundAdapter(collectionItems) { sound, action ->
            homeViewModel.events.value = SoundEvent(sound, action, action?.let { soundActions[it] })
            if (action == null) onSoundCardClick()
        }
        layout.addView(RecyclerView(inflater.context).also {
            it.layoutManager = LinearLayoutManager(inflater.context)
            it.adapter = adapter
        })
        return layout
    }

    override fun onViewCreated(view: View) {
        // Tied to the view lifecycle, so updates stop once the view is destroyed. Redrawing every
        // row updates both the old and the new playing row.
        homeViewModel.state.observe(viewLifecycleOwner) {
            adapter.playing = it
            adapter.notifyDataSetChanged()
        }
        // Reports the screen under its runtime class's simple name.
        analyticsViewModel.events.tryEmit(ScreenEvent(javaClass.simpleName))
    }
}

class SoundAdapter(val sounds: List<Sound>, val onEvent: (Sound, SoundAction?) -> Unit) :
    RecyclerView.Adapter<SoundAdapter.Row>() {
    class Row(view: View) : RecyclerView.ViewHolder(view)

    var playing: Sound? = null

    override fun getItemCount() = sounds.size

    /**
     * Builds each row in code: a title taking all leftover width (width 0, weight 1), then Stop
     * and Set buttons. -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
        val row = LinearLayout(parent.context)
        row.addView(TextView(parent.context), LinearLayout.LayoutParams(0, -2, 1f))
        for (label in listOf("Stop", "Set")) row.addView(Button(parent.context).apply { text = label })
        row.layoutParams = RecyclerView.LayoutParams(-1, -2)
        return Row(row)
    }

    override fun onBindViewHolder(holder: Row, position: Int) {
        val sound = sounds[position]
        // The destructuring relies on the child order set in onCreateViewHolder: title, Stop, Set.
        val (title, stop, set) = (holder.itemView as ViewGroup).children.toList()
        (title as TextView).text = if (sound == playing) "▶ ${sound.title}" else sound.title
        holder.itemView.setOnClickListener { onEvent(sound, null) }
        stop.setOnClickListener { onEvent(sound, SoundAction.STOP) }
        set.setOnClickListener { onEvent(sound, SoundAction.SET) }
    }
}
