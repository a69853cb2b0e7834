/*
 * Sets up app-wide analytics when the process starts, before any activity is created.
 */
package solsario.cowsounds

import android.app.Application
import common.AppGlobals

class CowSoundsApp : Application() {
    override fun onCreate() {
        super.onCreate()
        AppGlobals.initialize(this)
    }
}
