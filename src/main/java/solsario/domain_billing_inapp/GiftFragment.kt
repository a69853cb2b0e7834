/*
 * Shows a list of gift products loaded through a BillingClient. onCreate reads the entry point.
 * onCreateView inflates the layout, checks that its child views exist, and sets up the list, the
 * toolbar and a visible progress bar. onViewCreated logs the entry and screen events, starts the
 * timer, sets the billing callbacks and opens the connection. onReady fills the adapter and hides
 * the progress bar, and onDestroy closes the connection and logs a back event with the elapsed
 * time.
 */
package solsario.domain_billing_inapp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import billing.BillingClient
import com.google.android.material.appbar.MaterialToolbar
import data.RepositoryFactory
import databinding.GiftBinding
import fragment.BaseFragment
import gift.GiftAdapter
import gift.GiftCatalog
import gift.GiftViewModel
import support.ElapsedTimer
import support.GiftItemDecoration
import tracking.BackEvent
import tracking.EntryPointEvent
import tracking.ScreenEvent

class GiftFragment(
    val repositoryFactory: RepositoryFactory? = null,
) : BaseFragment() {

    lateinit var binding: GiftBinding
    lateinit var adapter: GiftAdapter
    val analytics: GiftViewModel by lazy { GiftViewModel() }
    val timer = ElapsedTimer(3)

    /**
     * The client is created on first access, which is normally in onViewCreated. requireContext
     * throws if the fragment is not attached at that moment.
     */
    val billingClient: BillingClient by lazy {
        BillingClient(requireContext(), lifecycleScope, false)
    }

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
        inflater: LayoutInflater, container: ViewGroup?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_gift, container, false)
        // Builds the exception thrown for an absent view and names the ID by its resource name, so
        // the crash message points at the layout entry.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        // Every child view of the layout is required, even the ones not kept in the binding
        val textView = ViewBindings.findChildViewById(view, R.id.g_heading) as AppCompatTextView? ?: throw missingView(R.id.g_heading)
        ViewBindings.findChildViewById(view, R.id.g_image) as AppCompatImageView? ?: throw missingView(R.id.g_image)
        ViewBindings.findChildViewById(view, R.id.g_note) as AppCompatTextView? ?: throw missingView(R.id.g_note)
        val progressBar = ViewBindings.findChildViewById(view, R.id.g_progress) as ProgressBar? ?: throw missingView(R.id.g_progress)
        val recyclerView = ViewBindings.findChildViewById(view, R.id.g_list) as RecyclerView? ?: throw missingView(R.id.g_list)
        val toolbar = ViewBindings.findChildViewById(view, R.id.g_toolbar) as MaterialToolbar? ?: throw missingView(R.id.g_toolbar)
        // The binding keeps only the heading, progress bar, list and toolbar; the other views
        // checked above cannot be reached through it.
        binding = GiftBinding(view as ConstraintLayout, textView, progressBar, recyclerView, toolbar)

        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(GiftItemDecoration(context, 1))
        }
        // A tapped row reports its product id to analytics.gifPurchase.
        adapter = GiftAdapter(recyclerView.context).also {
            it.onItemClick = { product ->
                analytics.gifPurchase(product.id)
            }
        }
        recyclerView.adapter = adapter
        binding.toolbar.setTitle(R.string.title_gift)
        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        binding.progressBar.visibility = View.VISIBLE
        return binding.root
    }

    override fun onViewCreated(view: View) {
        analytics.tracker.track(EntryPointEvent(entryPoint))
        analytics.tracker.track(ScreenEvent("gift"))
        // Marks the start of the span that onDestroy measures with timer.elapsed().
        timer.startTime = System.currentTimeMillis()

        billingClient.onPurchase = { product, _ -> analytics.gifPurchase(product.id) }
        billingClient.onError = { _, message -> binding.root.showError(message) }

        // The list and progress bar are updated inside view.post, which runs the block on the
        // view's UI message queue rather than directly inside the billing callback.
        billingClient.onReady = { products ->
            view.post {
                adapter.submitList(products)
                binding.progressBar.visibility = View.GONE
            }
        }

        // Every GiftCatalog entry is queried. The query is issued from the callback given to
        // startConnection, so it waits until that callback fires.
        val productIds = GiftCatalog.entries.map { it.productId }
        billingClient.products.startConnection { billingClient.queryProducts(productIds) }
    }

    override fun onDestroy() {
        billingClient.products.endConnection()
        // Measured after the connection is closed and before super.onDestroy; it covers the time
        // since onViewCreated set startTime.
        val elapsed = timer.elapsed()
        analytics.tracker.track(BackEvent("back_button", elapsed))
        super.onDestroy()
    }
}
