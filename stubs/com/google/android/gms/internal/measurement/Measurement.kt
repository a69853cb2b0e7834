// Stand-in for two helpers of the analytics SDK's internals that the app calls.
package com.google.android.gms.internal.measurement

import analytics.Measurement
import android.view.View

object X1_2 {
    fun j(view: View, id: Int): View? = view.findViewById(id)
}

class Y_2(val measurement: Measurement, val enabled: Boolean, val index: Int) : Runnable {
    override fun run() {
        measurement.collectionEnabled = enabled
    }
}
