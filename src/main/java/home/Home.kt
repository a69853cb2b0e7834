/*
 * Provides index-selected factory lambdas and endless coroutine bodies for HomeActivity.
 * ViewModelSupplier and HomeInitializer choose their result from the index they were built with.
 * The collectors relay toast texts, analytics events and player state between the view models and
 * services until their scope is cancelled.
 */
package home

import ads.AdLoader
import analytics.ConsentSettings
import analytics.CrashReporting
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import common.AppGlobals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import player.PlayerController
import solsario.cowsounds.HomeActivity

/**
 * Index 0 or 3 gives the ViewModelStore, 2 the default factory, and any other index the creation
 * extras, matching LazyViewModel's store, factory and extras slots.
 */
class ViewModelSupplier(val activity: ComponentActivity, val i: Int) : () -> Any {
    override fun invoke(): Any = when (i) {
        0, 3 -> activity.viewModelStore
        2 -> activity.defaultViewModelProviderFactory
        else -> activity.defaultViewModelCreationExtras
    }
}

/**
 * Index 0 gives the factory, 1 the ad loader, 2 a new player and 3 consent settings.
 */
class HomeInitializer(val activity: HomeActivity, val i: Int) : () -> Any {
    override fun invoke(): Any = when (i) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> AdLoader
        2 -> PlayerController(activity)
        3 -> ConsentSettings(activity)
        else -> (activity.bannerLoader.value as AdLoader).show(activity.bottomBannerCategory, activity.binding.container)
    }
}

class AnalyticsViewModel : ViewModel() {
    /**
     * With no collector, emitted events are dropped. With a collector, up to 16 can wait before
     * tryEmit returns false.
     */
    val events = MutableSharedFlow<Any>(extraBufferCapacity = 16)
}

class SetupCollector(val activity: HomeActivity, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    /**
     * Shows every message as a short toast for as long as the collecting scope lives.
     */
    override suspend fun invoke(scope: CoroutineScope) = activity.homeViewModel.value.messages.collect {
        Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
    }
}

class EventCollector(val activity: HomeActivity, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.analyticsViewModel.value.events.collect {
        AppGlobals.analyticsService?.log(it)
    }
}

class StateCollector(val activity: HomeActivity, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    /**
     * Copies player state into the LiveData that list fragments observe, so the playing row
     * updates.
     */
    override suspend fun invoke(scope: CoroutineScope) = (activity.playerController.value as PlayerController).state.collect {
        activity.homeViewModel.value.state.value = it
    }
}

class ResumeWork(val i: Int, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    /**
     * Ignores its index and scope and asks crash reporting to send the reports recorded so far.
     */
    override suspend fun invoke(scope: CoroutineScope) = CrashReporting.sendUnsentReports()
}
