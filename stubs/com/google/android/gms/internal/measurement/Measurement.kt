// Stand-in for a helper of the analytics SDK's internals that the app calls.
package com.google.android.gms.internal.measurement

import analytics.Measurement

class Y_2(val measurement: Measurement, val enabled: Boolean, val index: Int) : Runnable {
    override fun run() {
        measurement.collectionEnabled = enabled
    }
}
