package viewstate

import ads.AdUnit
import ads.SoundAction
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import placements.Sound

data class SoundEvent(val sound: Sound, val action: SoundAction?, val ad: AdUnit?)

class SoundEvents : MutableLiveData<SoundEvent>() {
    fun e(owner: LifecycleOwner, observer: Observer<in SoundEvent>) = observe(owner, observer)
}

class HomeViewModel : ViewModel() {
    val events = SoundEvents()
    val state = MutableLiveData<Sound?>()
    val messages = MutableSharedFlow<String>(extraBufferCapacity = 8)
}
