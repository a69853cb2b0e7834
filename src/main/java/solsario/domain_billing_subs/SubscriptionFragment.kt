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

/**
 * Screen offering the "premium" subscription, tracking entry point, screen view and time on
 * screen.
 */
class SubscriptionFragment : BaseFragment() {

    val repository: RepositoryProvider = RepositoryProvider
    lateinit var binding: SubscriptionBinding
    lateinit var billingClient: BillingClient
    val analytics: AnalyticsViewModel by lazy { AnalyticsViewModel() }
    val timer = ElapsedTimer(3)

    var entryPoint: String = "unknown"

    /**
     * entryPoint stays "unknown" when there are no arguments or the key is absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prepare()
        arguments?.let { entryPoint = it.getString("entry_point", "unknown") }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,

        ): View {
        val view = inflater.inflate(2131558461, container, false)
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        // Every child view of the layout is required, even the ones not kept in the binding
        val button = ViewBindings.findChildViewById(view, 2131362075) as MaterialButton? ?: throw missingView(2131362075)
        val divider = ViewBindings.findChildViewById(view, 2131362076) as MaterialDivider? ?: throw missingView(2131362076)
        val text3 = ViewBindings.findChildViewById(view, 2131362077) as AppCompatTextView? ?: throw missingView(2131362077)
        val image2 = ViewBindings.findChildViewById(view, 2131362078) as AppCompatImageView? ?: throw missingView(2131362078)
        val text1 = ViewBindings.findChildViewById(view, 2131362079) as AppCompatTextView? ?: throw missingView(2131362079)
        ViewBindings.findChildViewById(view, 2131362080) as AppCompatTextView? ?: throw missingView(2131362080)
        ViewBindings.findChildViewById(view, 2131362081) as AppCompatTextView? ?: throw missingView(2131362081)
        ViewBindings.findChildViewById(view, 2131362082) as AppCompatTextView? ?: throw missingView(2131362082)
        ViewBindings.findChildViewById(view, 2131362083) as AppCompatImageView? ?: throw missingView(2131362083)
        val text4 = ViewBindings.findChildViewById(view, 2131362084) as AppCompatTextView? ?: throw missingView(2131362084)
        ViewBindings.findChildViewById(view, 2131362085) as AppCompatTextView? ?: throw missingView(2131362085)
        val text5 = ViewBindings.findChildViewById(view, 2131362086) as AppCompatTextView? ?: throw missingView(2131362086)
        ViewBindings.findChildViewById(view, 2131362087) as AppCompatTextView? ?: throw missingView(2131362087)
        val text6 = ViewBindings.findChildViewById(view, 2131362088) as AppCompatTextView? ?: throw missingView(2131362088)
        val progressBar = ViewBindings.findChildViewById(view, 2131362089) as ProgressBar? ?: throw missingView(2131362089)
        ViewBindings.findChildViewById(view, 2131362090) as AppCompatTextView? ?: throw missingView(2131362090)
        ViewBindings.findChildViewById(view, 2131362091) as AppCompatImageView? ?: throw missingView(2131362091)
        ViewBindings.findChildViewById(view, 2131362092) as AppCompatTextView? ?: throw missingView(2131362092)
        val toolbar = ViewBindings.findChildViewById(view, 2131362093) as MaterialToolbar? ?: throw missingView(2131362093)
        ViewBindings.findChildViewById(view, 2131362094) as AppCompatTextView? ?: throw missingView(2131362094)
        // The binding keeps only the views used later; the rest are checked for presence and then
        // dropped.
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
        // With the demo flag false, image2, text1, text3 and the divider are hidden; with it true,
        // they keep their layout visibility.
        if (!requireContext().resources.getBoolean(R.bool.demo)) {
            binding.image2.visibility = View.GONE
            binding.text1.visibility = View.GONE
            binding.text3.visibility = View.GONE
            binding.divider.visibility = View.GONE
        }

        analytics.tracker.track(EntryPointEvent(entryPoint))
        analytics.tracker.track(ScreenEvent("subscription"))
        // The timer start is set here, so the elapsed value sent in onDestroy measures time from
        // view creation.
        timer.startTime = System.currentTimeMillis()

        // A new client is built each time the view is created and assigned before any callback or
        // connection uses it.
        val client = BillingClient(requireContext(), lifecycleScope, dev = false)
        billingClient = client
        // Every purchase is reported with 14 as the second argument, whatever the product.
        client.onPurchase = { product, _ -> analytics.subPurchase(product.id, 14) }
        client.onError = { _, message -> binding.root.showError(message) }

        // The product list is ignored here; readiness only hides the spinner.
        client.onReady = { _ ->
            binding.progressBar.visibility = View.GONE
        }

        // Only the single "premium" id is queried, once the connection callback fires.
        val productIds = listOf("premium")
        client.products.startConnection { client.queryProducts(productIds) }

        binding.text4.setOnClickListener(ClickHandler(this, 0))
    }

    override fun onDestroy() {
        billingClient.products.endConnection()
        val elapsed = timer.elapsed()
        // Unlike the gift screen, the back event here is labelled "unknown".
        analytics.tracker.track(BackEvent("unknown", elapsed))
        super.onDestroy()
    }
}
