/*
 * Plays one bundled sound at a time and publishes what is playing to both state and listener, with
 * null meaning silence.
 */
package player

import android.content.Context
import android.media.MediaPlayer
import kotlinx.coroutines.flow.MutableStateFlow
import placements.Sound

class PlayerController(val context: Context) {
    var session = MediaPlayer()
    var listener: (Sound?) -> Unit = {}

    val state = MutableStateFlow<Sound?>(null)

    fun play(sound: Sound) {
        // Releasing the previous player first means a new sound cuts off the old one.
        session.release()
        session = MediaPlayer.create(context, sound.raw)
        // A sound that finishes on its own publishes null, just as stop does.
        session.setOnCompletionListener { update(null) }
        session.start()
        update(sound)
    }

    fun stop() {
        // reset keeps the player object, which the next play then releases.
        session.reset()
        update(null)
    }

    private fun update(sound: Sound?) {
        state.value = sound
        listener(sound)
    }
}
