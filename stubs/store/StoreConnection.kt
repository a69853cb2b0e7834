// Stand-in for the app store's billing service: a connection to a small listing of products.
// Purchases answer unpaid unless a test's own call sets paid.
package store

import billing.Product

class StoreConnection {
    fun startConnection(onConnected: () -> Unit) = onConnected()

    fun endConnection() {}

    fun query(ids: List<String>) = ids.mapNotNull { id -> LISTING[id]?.let { Product(id, it.first, it.second) } }

    fun purchase(id: String) = if (paid && id in LISTING) "token-$id" else null

    companion object {
        var paid = false

        val LISTING = mapOf(
            "gift_hay" to ("Hay bale" to "¥120"),
            "gift_bell" to ("Cowbell" to "¥250"),
            "gift_brush" to ("Grooming brush" to "¥480"),
            "premium" to ("Premium" to "¥300 / month"),
        )
    }
}
