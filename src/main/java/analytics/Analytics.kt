/*
 * Logs events through the analytics SDK, defines the event records it receives, and decides from
 * the device's country whether consent is needed before collection.
 */
package analytics

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import java.util.Locale

class AnalyticsService(val sdk: AnalyticsSdk) {
    fun log(event: Any) = sdk.measurement.log(event)
}

val CONSENT_COUNTRIES = ("AT BE BG HR CY CZ DK EE FI FR DE GR HU IE IT LV LT LU MT NL PL PT RO SK SI ES SE " +
    "IS LI NO GB CH").split(" ")

class ConsentSettings(context: Context) {
    class Store(val preferences: SharedPreferences)

    class Privacy(val store: Store) {
        /**
         * Reads the default locale on every call, so a de-DE locale (country DE) needs consent and
         * en-US does not.
         */
        fun requiresConsent() = Locale.getDefault().country in CONSENT_COUNTRIES
    }

    val privacy = Privacy(Store(PreferenceManager.getDefaultSharedPreferences(context)))
}

data class DeepLinkEvent(val url: String, val id: Int?)

data class PermissionStatusEvent(val status: String, val source: String)

data class SessionDurationEvent(val seconds: Long)
