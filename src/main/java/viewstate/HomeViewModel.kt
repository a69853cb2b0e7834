/*
 * Activity-wide state for the sound screens. events holds the latest tapped sound, state holds the
 * playing sound, and messages carries toast texts, holding up to 8 for a slow collector.
 */
package viewstate

import ads.AdUnit
import ads.SoundAction
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import placements.Sound

data class SoundEvent(val sound: Sound, val action: SoundAction?, val ad: AdUnit?)

class HomeViewModel : ViewModel() {
    val events = MutableLiveData<SoundEvent>()
    val state = MutableLiveData<Sound?>()
    val messages = MutableSharedFlow<String>(extraBufferCapacity = 8)
}
