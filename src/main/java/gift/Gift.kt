/*
 * Lists store products on the gift screen and reports gift purchases to analytics. GiftCatalog
 * maps each gift to its store product id. GiftAdapter shows each product's title and price on a
 * row and hands row clicks to onItemClick. GiftViewModel tracks a purchase event that has no
 * subscription length.
 */
package gift

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import billing.Product
import tracking.PurchaseEvent
import tracking.Tracker

enum class GiftCatalog(val productId: String) {
    HAY("gift_hay"),
    BELL("gift_bell"),
    BRUSH("gift_brush"),
}

class GiftAdapter(val context: Context) : RecyclerView.Adapter<GiftAdapter.Row>() {
    class Row(view: View) : RecyclerView.ViewHolder(view)

    var onItemClick: (Product) -> Unit = {}
    var products = listOf<Product>()

    /**
     * Replaces the whole list and redraws every row, so no per-item animations run.
     */
    fun submitList(products: List<Product>) {
        this.products = products
        notifyDataSetChanged()
    }

    override fun getItemCount() = products.size

    /**
     * Uses the platform's two-line list item: text1 holds the title and text2 the price.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) {
        val product = products[position]
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = product.title
        holder.itemView.findViewById<TextView>(android.R.id.text2).text = product.price
        holder.itemView.setOnClickListener { onItemClick(product) }
    }
}

class GiftViewModel : ViewModel() {
    val tracker = Tracker()

    /**
     * days is null because a gift is not a subscription, unlike the day count that subs passes.
     */
    fun gifPurchase(id: String) = tracker.track(PurchaseEvent(id, null))
}
