/*
 * Drives the app under Robolectric through the home and web page activities, finding views by
 * their text and clicking them. It checks navigation, playback, ringtone settings, toasts, the ads
 * shown and the analytics events kept by the measurement object. Each test resets collection and
 * crash reporting and makes every sound last one second. idle runs queued main-looper work, so
 * coroutines and LiveData updates land before the asserts.
 */
package solsario.cowsounds

import ads.AdLoader
import analytics.*
import android.content.*
import android.graphics.*
import android.media.RingtoneManager
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.*
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.*
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.appbar.MaterialToolbar
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.*
import placements.AdPlacement
import player.PlayerController
import solsario.core_customtab.WebviewActivity
import store.StoreConnection
import tracking.*
import viewstate.SoundEvent
import java.io.File

/**
 * Makes every attempt to set the ringtone fail with SecurityException, for the refusal test.
 */
@Implements(RingtoneManager::class)
class RefusingRingtoneManager {
    companion object {
        @JvmStatic @Implementation
        fun setActualDefaultRingtoneUri(context: Context, type: Int, uri: Uri?): Unit = throw SecurityException()
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppTest {
    val measurement = AnalyticsSdk.get().measurement
    val events = measurement.events
    lateinit var activity: HomeActivity

    @Before
    fun reset() {
        // The SDK object is process-wide, so its flag and kept events would otherwise carry over
        // between tests.
        measurement.collectionEnabled = false
        events.clear()
        CrashReporting.enabled = false
        // Each media item reports a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    /**
     * setup moves the activity through create, start, resume and visible, and idle then lets its
     * launched work run.
     */
    fun start(intent: Intent? = null) = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().also {
        activity = it.get()
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first search for the first TextView whose text matches exactly, giving null when none
     * does.
     */
    fun View.find(text: String): View? =
        if (this is TextView && this.text == text) this else (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.find(text) }

    fun click(text: String, button: Int = -1) {
        val view = activity.window.decorView.find(text)!!
        (if (button >= 0) (view.parent as ViewGroup).getChildAt(button) else if (view.hasOnClickListeners()) view else view.parent as View).performClick()
        idle()
    }

    fun <T : View> view(id: Int) = activity.findViewById<T>(id)

    fun back(toolbar: Int) {
        // Presses the toolbar's first child view, expected to be the navigation button.
        view<MaterialToolbar>(toolbar).getChildAt(0).performClick()
        idle()
    }

    /**
     * The activity's first fragment is taken as the NavHostFragment, and at gives its current
     * destination id.
     */
    val nav get() = (activity.supportFragmentManager.fragments[0] as NavHostFragment).navController

    val at get() = nav.currentDestination!!.id

    /**
     * Reads the raw ringtone system setting, which is null while nothing has set it.
     */
    val ringtone get() = Settings.System.getString(activity.contentResolver, "ringtone")

    val playing get() = (activity.playerController.value as PlayerController).state.value?.title

    @Test
    fun startsOnHomeScreenAndSavesItsPicture() {
        val root = start().get().window.decorView
        for (text in listOf("Gifts", "Favorites", "Premium", "Moo", "Herd", "Ad: HOME_NATIVE", "Ad: HOME_BOTTOM_BANNER")) {
            assertTrue(text, root.find(text)!!.isShown)
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun playsStopsAndSetsSounds() {
        start()
        click("Moo")
        // Tapping Moo plays it, so its title gains ▶. Index 1 on that row is Stop, which shows the
        // stop ad and clears playback.
        click("▶ Moo", 1)
        assertEquals(AdPlacement.STOP_SOUND_INTERSTITIAL, AdLoader.shown.last())
        assertEquals(null, playing)
        // Index 2 on Herd's row is Set, which shows the ringtone ad and stores the raw resource
        // uri.
        click("Herd", 2)
        assertEquals(AdPlacement.RINGTONE_INTERSTITIAL, AdLoader.shown.last())
        assertEquals("android.resource://solsario.cowsounds/${R.raw.herd}", ringtone)
        assertEquals("Herd is now your ringtone", ShadowToast.getTextOfLatestToast())
        // Collection is on after start outside the consent countries, so all three taps are kept
        // as SoundEvents.
        assertEquals(3, events.filterIsInstance<SoundEvent>().size)
    }

    @Test
    @Config(shadows = [RefusingRingtoneManager::class])
    fun refusedRingtoneSaysSoAndSetsNothing() {
        start()
        click("Herd", 2)
        // With the refusing shadow, the toast reports the refusal and the setting stays unset.
        assertEquals("Not allowed to change the ringtone", ShadowToast.getTextOfLatestToast())
        assertEquals(null, ringtone)
    }

    @Test
    fun favoriteCardPlaysAndGoesBackHome() {
        start()
        click("Favorites")
        assertEquals(R.id.favorite, at)
        // A card on the favorites screen plays its sound and returns to home.
        click("Herd")
        assertEquals("Herd", playing)
        assertEquals(R.id.homeFragment, at)
    }

    @Test
    fun homeButtonsNavigateOnlyWhileHomeIsCurrent() {
        start()
        val home = activity.supportFragmentManager.fragments[0].childFragmentManager.fragments[0] as HomeFragment
        // The second handler navigates to favorites. The first then runs while home is no longer
        // current and does nothing, so the destination stays at favorite.
        home.onSecondButtonClick()
        home.onFirstButtonClick()
        assertEquals(R.id.favorite, at)
    }

    @Test
    fun giftScreenListsTheStoreProductsAndTracksTheVisit() {
        start()
        click("Gifts")
        assertEquals("Gift store", view<MaterialToolbar>(R.id.g_toolbar).title)
        assertEquals(View.GONE, view<View>(R.id.g_progress).visibility)
        val rows = view<ViewGroup>(R.id.g_list).children.map { it.findViewById<TextView>(android.R.id.text2).text }
        // The three products appear with their prices in listing order, and loading hides the
        // progress bar.
        assertEquals(listOf("¥120", "¥250", "¥480"), rows.toList())
        click("Cowbell")
        back(R.id.g_toolbar)
        assertEquals(R.id.homeFragment, at)
        // Tapping Cowbell logs a gift_bell purchase with no days, and the back button logs a
        // 0-second back event.
        assertTrue(events.containsAll(listOf(EntryPointEvent("unknown"), ScreenEvent("gift"), PurchaseEvent("gift_bell", null), BackEvent("back_button", 0))))
    }

    @Test
    fun subscriptionAnswersUnpaidUnlessTheStorePays() {
        start()
        click("Premium")
        assertEquals("Premium", view<MaterialToolbar>(R.id.s_toolbar).title)
        assertEquals(View.GONE, view<View>(R.id.s_text1).visibility)
        click("Subscribe")
        // An unpaid purchase reaches onError, whose message becomes the toast, and no purchase
        // event is logged.
        assertEquals("The purchase of premium was not completed", ShadowToast.getTextOfLatestToast())
        assertFalse(events.any { it is PurchaseEvent })
        StoreConnection.paid = true
        click("Subscribe")
        // paid is shared static state, so it is cleared again at once to avoid affecting later
        // tests.
        StoreConnection.paid = false
        back(R.id.s_toolbar)
        // The paid premium purchase is logged with 14 days.
        assertTrue(events.containsAll(listOf(EntryPointEvent("home_icon"), ScreenEvent("subscription"), PurchaseEvent("premium", 14), BackEvent("unknown", 0))))
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun collectionWaitsForConsentInTheEea() {
        start()
        assertFalse(measurement.collectionEnabled || CrashReporting.enabled)
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("preference_key_crash_reporting", true).commit()
        start()
        assertTrue(!measurement.collectionEnabled && CrashReporting.enabled)
    }

    @Test
    fun deepLinksLogTheirIdWhenItIsANumber() {
        for ((link, id) in listOf("app://a?id=7" to 7, "app://a?id=abc" to null, "app://a" to null, "web://a?id=7" to 0)) {
            events.clear()
            start(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            assertEquals(link, listOf(DeepLinkEvent("", id)) - DeepLinkEvent("", 0), events.filterIsInstance<DeepLinkEvent>())
        }
        // Outside the consent countries, start turns on both collection and crash reporting.
        assertTrue(measurement.collectionEnabled && CrashReporting.enabled)
    }

    @Test
    fun logsPermissionSessionAndKeepsTouchErrors() {
        val controller = start()
        events.clear()
        // Moving the start back 2500 ms makes pause log a session of 2 seconds, truncated. Resume
        // then logs the permission status.
        activity.sessionTimer.startTime -= 2500
        controller.pause().resume()
        assertEquals(listOf(SessionDurationEvent(2), PermissionStatusEvent("denied", "activity_resume")), events)
        val banner = activity.binding.container
        val xy = IntArray(2).also { banner.getLocationInWindow(it) }
        banner.setOnTouchListener { _, _ -> throw SecurityException() }
        // A touch listener that throws must not crash the activity: dispatch returns false and the
        // exception is recorded for crash reporting.
        assertFalse(activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, xy[0] + 1f, xy[1] + 1f, 0)))
        assertTrue(CrashReporting.unsent.last() is SecurityException)
        val root = activity.binding.root
        val bars = androidx.core.graphics.Insets.of(0, 24, 0, 48)
        ViewCompat.dispatchApplyWindowInsets(root, WindowInsetsCompat.Builder().setSystemWindowInsets(bars).build())
        // Bars of 24 and 48 give margins of 24 and 48, so the root's base margins are 0.
        assertEquals(listOf(24, 48), listOf(root.marginTop, root.marginBottom))
    }

    @Test
    fun webPageLoadsTheGivenUrlUnderAnUpArrow() {
        val url = "https://example.org/a"
        val page = Robolectric.buildActivity(WebviewActivity::class.java, Intent().putExtra("extra.url", url)).setup().get()
        val web = page.binding.webview as WebView
        assertEquals(listOf(url, url), listOf(shadowOf(web).lastLoadedUrl, page.title))
        assertTrue(web.settings.javaScriptEnabled)
        assertEquals(12, page.supportActionBar!!.displayOptions and 12)
        // Pressing home finishes the page.
        page.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(page.isFinishing)
        // Without the extra, a fixed default address is loaded.
        val default = Robolectric.buildActivity(WebviewActivity::class.java).setup().get()
        assertEquals("https://www.google.co.jp/", shadowOf(default.binding.webview as WebView).lastLoadedUrl)
    }
}
