/*
 * Hosts the main screen in a constraint layout with one container frame. During onCreate it wires
 * up consent-gated analytics and crash reporting, view models, ads, the sound player and coroutine
 * collectors. Most dependencies sit behind lazy holders that are created on the first read of
 * value. onResume marks a session start that onPause turns into a duration event, and onDestroy
 * releases the player session. Deep links with the app scheme and the notification permission
 * state are reported to the global analytics service.
 */
package solsario.cowsounds

import ads.AdRegistry
import analytics.AnalyticsSdk
import analytics.AnalyticsService
import analytics.ConsentSettings
import analytics.CrashReporting
import analytics.DeepLinkEvent
import analytics.PermissionStatusEvent
import analytics.SessionDurationEvent
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import callbacks.IndexedCallback
import com.google.android.gms.internal.measurement.Y_2
import common.AppGlobals
import compat.BaseActivity
import edge.MarginInsetsListener
import home.AnalyticsViewModel
import home.EventCollector
import home.HomeInitializer
import home.ResumeWork
import home.SetupCollector
import home.StateCollector
import home.ViewModelSupplier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import permissions.NotificationPermission
import placements.AdPlacement
import player.PlayerController
import providers.DefaultProvider
import soundlist.ActivityCallback
import soundlist.ObserverAdapter
import timing.SessionClock
import viewmodels.LazyViewModel
import viewstate.HomeViewModel
import viewsupport.ContainerBinding
import viewsupport.WindowSupport

class HomeActivity : BaseActivity() {

    companion object {
        const val REQUEST_CODE_NONE = 0
    }

    lateinit var binding: ContainerBinding
    var isDataCollectionChecked = false
    val homeViewModel = LazyViewModel(
        HomeViewModel::class,
        ViewModelSupplier(this, 0),
        HomeInitializer(this, 0),
        ViewModelSupplier(this, 1)
    )
    val analyticsViewModel = LazyViewModel(
        AnalyticsViewModel::class,
        ViewModelSupplier(this, 3),
        ViewModelSupplier(this, 2),
        ViewModelSupplier(this, 4)
    )
    /**
     * Its startTime is set in onResume and read back through elapsed() in onPause.
     */
    val sessionTimer = SessionClock(3)
    val adLoader = lazy(HomeInitializer(this, 1))
    val bannerLoader = lazy(DefaultProvider(4))
    val playerController = lazy(HomeInitializer(this, 2))
    val consentManager = lazy(HomeInitializer(this, 3))
    val crashReporter = lazy(DefaultProvider(5))
    val pendingUrl = ""
    val bottomBannerCategory = AdPlacement.HOME_BOTTOM_BANNER

    /**
     * From Android 12 on, a SecurityException thrown while dispatching a touch is recorded, and
     * the event is reported as not consumed by returning false. Older versions dispatch unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            try {
                super.dispatchTouchEvent(ev)
            } catch (e: SecurityException) {
                // クラッシュさせずに例外を記録する
                crashReporter.value as CrashReporting
                // Reading value above makes sure the lazy crash reporter exists before the static
                // record call.
                CrashReporting.record(e)
                false

            }
        } else {
            super.dispatchTouchEvent(ev)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // DecorView を先に生成しておく
        window.decorView
        super.onCreate(savedInstanceState)
        var deepLinkId: Int? = null
        val view = layoutInflater.inflate(R.layout.activity_home, null, false)
        // A missing container makes onCreate fail at once with the resource name in the message,
        // rather than failing later when the binding is used.
        val container = ViewBindings.findChildViewById(view, R.id.container) as FrameLayout?
        if (container == null) {
            val resourceName = view.resources.getResourceName(R.id.container)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        val layout = view as ConstraintLayout
        binding = ContainerBinding(layout, container, 11, false)
        setContentView(layout)

        // データ収集・クラッシュ報告の設定を反映する
        val consent = consentManager.value as ConsentSettings
        val privacy = consent.privacy
        val consentRequired = privacy.requiresConsent()
        val store = privacy.store
        // Each preference defaults to on only when no consent is required. For example, with
        // consent required and the key never written, getBoolean returns false and no call is
        // made.
        if ((store.preferences as SharedPreferences).getBoolean("preference_key_data_collection", !consentRequired)) {
            val measurement = AnalyticsSdk.get().measurement
            measurement.b(Y_2(measurement, true, 1))
        }
        val crashDefault = !privacy.requiresConsent()
        // Crash reporting follows the same default rule, and like data collection it is only
        // switched on here, never off.
        if ((store.preferences as SharedPreferences).getBoolean("preference_key_crash_reporting", crashDefault)) {
            CrashReporting.setCollectionEnabled(true)
        }

        lifecycleScope.launch(block = SetupCollector(this, null))
        // ViewModel を生成しておく
        analyticsViewModel.value
        AdRegistry.register(this, HomeInitializer(this, 4))
        // Reading value creates the view model on first access, and its events are observed with
        // this activity as the owner.
        val events = homeViewModel.value.events
        events.observe(this, ObserverAdapter(ActivityCallback(1, this), 1))
        // The player is created here and given its listener before the event and state collectors
        // are launched.
        val controller = playerController.value as PlayerController
        controller.listener = IndexedCallback(21)
        lifecycleScope.launch(block = EventCollector(this, null))
        lifecycleScope.launch(block = StateCollector(this, null))
        // Android 15 (35) に対するエッジツーエッジの強制適用への対応を行う。
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Versions 34 and below get the same layout behaviour by opting out of fitting system
            // windows themselves.
            WindowSupport.setDecorFitsSystemWindows(window, false)
        }
        // 元の上下マージンを渡してインセットのリスナーを設定する
        val root: View = binding.root as ConstraintLayout
        // Each margin falls back to 0 when the root's layout params are not margin params.
        val params = root.layoutParams as? ViewGroup.MarginLayoutParams
        val topMargin = params?.topMargin ?: 0
        val params1 = root.layoutParams as? ViewGroup.MarginLayoutParams
        val bottomMargin = params1?.bottomMargin ?: 0
        ViewCompat.setOnApplyWindowInsetsListener(root, MarginInsetsListener(root, topMargin, bottomMargin))

        // アプリスキームを検出
        if (intent?.action == Intent.ACTION_VIEW) {
            // Only ACTION_VIEW intents with the app scheme are reported. The id query parameter
            // becomes deepLinkId, so id=12 gives 12, while id=abc or a missing id leaves null.
            if (intent.data?.scheme == "app") {
                val data = intent.data
                if (data != null) {
                    val queryParameter = data.getQueryParameter("id")
                    if (queryParameter != null) {
                        deepLinkId = queryParameter.toIntOrNull()
                    }
                }
                // Any failure here is swallowed, including the IllegalStateException for an
                // uninitialised analytics service, so a logging error does not abort onCreate.
                try {
                    val desc = DeepLinkEvent(pendingUrl, deepLinkId)
                    val service = AppGlobals.analyticsService
                        ?: throw IllegalStateException("AnalyticsService is not initialized. Call initialize() in Application.onCreate.")
                    service.log(desc)
                    return
                } catch (e: Exception) {
                    // 計測の失敗は無視する
                }
            }
        }
    }

    override fun onDestroy() {
        (playerController.value as PlayerController).session.release()
        super.onDestroy()
    }

    override fun onPause() {
        val duration = sessionTimer.elapsed()
        // Durations of zero or less are dropped rather than logged.
        if (duration > 0L) {
            val desc = SessionDurationEvent(duration)
            (sessionTimer.analytics as AnalyticsService).log(desc)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // セッション開始
        sessionTimer.startTime = System.currentTimeMillis()
        // ResumeWork runs on the IO dispatcher, which keeps it off the main thread.
        lifecycleScope.launch(Dispatchers.IO, block = ResumeWork(2, null))

        // 通知許可の状態確認と通知
        val permission = NotificationPermission(this)
        // Below Android 13, posting notifications needs no runtime grant, so the status there is
        // always granted. From 13 on, it is denied unless POST_NOTIFICATIONS has been granted.
        val status = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(permission.context, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED
        ) "denied" else "granted"
        // Unlike the deep-link path, a missing analytics service here is not caught, so onResume
        // throws.
        val service = AppGlobals.analyticsService
            ?: throw IllegalStateException("AnalyticsService is not initialized. Call initialize() in Application.onCreate.")
        service.log(PermissionStatusEvent(status, "activity_resume"))
    }
}
