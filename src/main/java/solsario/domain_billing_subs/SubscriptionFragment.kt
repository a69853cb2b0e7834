/*
 * Shows the subscription screen for the single "premium" product and hides its progress bar once
 * billing reports ready. onCreate reads the entry point. onCreateView inflates the layout, checks
 * that every child view exists and keeps a subset in a SubscriptionBinding. onViewCreated hides
 * the demo views when the demo flag is off, logs the entry and screen events, starts the timer,
 * creates the BillingClient and opens its connection. onDestroy closes that connection and logs a
 * back event with the elapsed time.
 */
package solsario.domain_billing_subs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import billing.BillingClient
import billing.RepositoryProvider
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.divider.MaterialDivider
import fragment.BaseFragment
import subs.AnalyticsViewModel
import subs.ClickHandler
import support.ElapsedTimer
import tracking.BackEvent
import tracking.EntryPointEvent
import tracking.ScreenEvent
import viewbinding.SubscriptionBinding

class SubscriptionFragment : BaseFragment() {

    val repository: RepositoryProvider = RepositoryProvider
    lateinit var binding: SubscriptionBinding
    /**
     * Assigned only in onViewCreated. Reading it before then, including from onDestroy, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient
    val analytics: AnalyticsViewModel by lazy { AnalyticsViewModel() }
    val timer = ElapsedTimer(3)

    /**
     * This value is sent in the EntryPointEvent and stays "unknown" when there are no arguments or
     * no entry_point key.
     */
    var entryPoint: String = "unknown"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prepare()
        arguments?.let { entryPoint = it.getString("entry_point", "unknown") }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,

        ): View {
        val view = inflater.inflate(R.layout.fragment_subscription, container, false)
        // Builds the exception thrown for an absent view and names the ID by its resource name.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        // Every child view of the layout is required, even the ones not kept in the binding
        val button = ViewBindings.findChildViewById(view, R.id.s_button) as MaterialButton? ?: throw missingView(R.id.s_button)
        val divider = ViewBindings.findChildViewById(view, R.id.s_divider) as MaterialDivider? ?: throw missingView(R.id.s_divider)
        val text3 = ViewBindings.findChildViewById(view, R.id.s_text3) as AppCompatTextView? ?: throw missingView(R.id.s_text3)
        val image2 = ViewBindings.findChildViewById(view, R.id.s_image2) as AppCompatImageView? ?: throw missingView(R.id.s_image2)
        val text1 = ViewBindings.findChildViewById(view, R.id.s_text1) as AppCompatTextView? ?: throw missingView(R.id.s_text1)
        ViewBindings.findChildViewById(view, R.id.s_feature1) as AppCompatTextView? ?: throw missingView(R.id.s_feature1)
        ViewBindings.findChildViewById(view, R.id.s_feature2) as AppCompatTextView? ?: throw missingView(R.id.s_feature2)
        ViewBindings.findChildViewById(view, R.id.s_feature3) as AppCompatTextView? ?: throw missingView(R.id.s_feature3)
        ViewBindings.findChildViewById(view, R.id.s_badge) as AppCompatImageView? ?: throw missingView(R.id.s_badge)
        val text4 = ViewBindings.findChildViewById(view, R.id.s_text4) as AppCompatTextView? ?: throw missingView(R.id.s_text4)
        ViewBindings.findChildViewById(view, R.id.s_price) as AppCompatTextView? ?: throw missingView(R.id.s_price)
        val text5 = ViewBindings.findChildViewById(view, R.id.s_text5) as AppCompatTextView? ?: throw missingView(R.id.s_text5)
        ViewBindings.findChildViewById(view, R.id.s_terms) as AppCompatTextView? ?: throw missingView(R.id.s_terms)
        val text6 = ViewBindings.findChildViewById(view, R.id.s_text6) as AppCompatTextView? ?: throw missingView(R.id.s_text6)
        val progressBar = ViewBindings.findChildViewById(view, R.id.s_progress) as ProgressBar? ?: throw missingView(R.id.s_progress)
        ViewBindings.findChildViewById(view, R.id.s_note) as AppCompatTextView? ?: throw missingView(R.id.s_note)
        ViewBindings.findChildViewById(view, R.id.s_logo) as AppCompatImageView? ?: throw missingView(R.id.s_logo)
        ViewBindings.findChildViewById(view, R.id.s_heading) as AppCompatTextView? ?: throw missingView(R.id.s_heading)
        val toolbar = ViewBindings.findChildViewById(view, R.id.s_toolbar) as MaterialToolbar? ?: throw missingView(R.id.s_toolbar)
        ViewBindings.findChildViewById(view, R.id.s_footer) as AppCompatTextView? ?: throw missingView(R.id.s_footer)
        // The binding holds the button, the divider, five text views, the second image, the
        // progress bar and the toolbar. The features, badge, price, terms, note, logo, heading and
        // footer are checked above but not kept.
        binding = SubscriptionBinding(
            view as ConstraintLayout,
            button, divider, text3, image2, text1,
            text4, text5, text6, progressBar, toolbar,
        )

        toolbar.setTitle(R.string.title_subscription)
        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        binding.progressBar.visibility = View.VISIBLE
        return binding.root
    }

    override fun onViewCreated(view: View) {
        // When the demo resource flag is false, the second image, the first and third texts and
        // the divider are hidden. When it is true, they keep the visibility set in the layout.
        if (!requireContext().resources.getBoolean(R.bool.demo)) {
            binding.image2.visibility = View.GONE
            binding.text1.visibility = View.GONE
            binding.text3.visibility = View.GONE
            binding.divider.visibility = View.GONE
        }

        analytics.tracker.track(EntryPointEvent(entryPoint))
        analytics.tracker.track(ScreenEvent("subscription"))
        timer.startTime = System.currentTimeMillis()

        // A new client is built each time onViewCreated runs and replaces the previous reference,
        // with dev = false passed explicitly.
        val client = BillingClient(requireContext(), lifecycleScope, dev = false)
        billingClient = client
        // Each purchase is reported with the product id and the fixed value 14.
        client.onPurchase = { product, _ -> analytics.subPurchase(product.id, 14) }
        client.onError = { _, message -> binding.root.showError(message) }

        // This callback only hides the progress bar and ignores the returned product list.
        client.onReady = { _ ->
            binding.progressBar.visibility = View.GONE
        }

        // Only "premium" is queried. The query is issued from the callback handed to
        // startConnection, so it waits until that callback fires.
        val productIds = listOf("premium")
        client.products.startConnection { client.queryProducts(productIds) }

        // Taps on text4 go to a ClickHandler built with this fragment and 0.
        binding.text4.setOnClickListener(ClickHandler(this, 0))
    }

    override fun onDestroy() {
        billingClient.products.endConnection()
        // Measures the time since onViewCreated set startTime, logged as a BackEvent tagged
        // "unknown" before super.onDestroy runs.
        val elapsed = timer.elapsed()
        analytics.tracker.track(BackEvent("unknown", elapsed))
        super.onDestroy()
    }
}
