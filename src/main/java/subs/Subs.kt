/*
 * Tracks subscription purchases together with their length in days, and turns a click on the
 * subscription screen into a purchase of the premium product.
 */
package subs

import android.view.View
import androidx.lifecycle.ViewModel
import solsario.domain_billing_subs.SubscriptionFragment
import tracking.PurchaseEvent
import tracking.Tracker

class AnalyticsViewModel : ViewModel() {
    val tracker = Tracker()

    fun subPurchase(id: String, days: Int) = tracker.track(PurchaseEvent(id, days))
}

class ClickHandler(val fragment: SubscriptionFragment, val i: Int) : View.OnClickListener {
    override fun onClick(v: View) = fragment.billingClient.purchase("premium")
}
