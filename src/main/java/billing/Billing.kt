/*
 * Runs store product queries and purchases in coroutines on the given scope. Results come back
 * through callbacks that the caller replaces.
 */
package billing

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import store.StoreConnection

data class Product(val id: String, val title: String, val price: String)

class BillingClient(val context: Context, val scope: CoroutineScope, val dev: Boolean) {
    val products = StoreConnection()
    var onReady: (List<Product>) -> Unit = {}
    var onPurchase: (Product, String) -> Unit = { _, _ -> }
    var onError: (Int, String) -> Unit = { _, _ -> }

    /**
     * onReady receives whatever query returns, later and on the scope's dispatcher.
     */
    fun queryProducts(ids: List<String>) {
        scope.launch { onReady(products.query(ids)) }
    }

    fun purchase(id: String) {
        scope.launch {
            // The product is queried again to obtain its title and price. If it or the token is
            // missing, onError gets code 1 and a message naming the id.
            val product = products.query(listOf(id)).firstOrNull()
            val token = products.purchase(id)
            if (product != null && token != null) onPurchase(product, token) else onError(1, "The purchase of $id was not completed")
        }
    }
}

object RepositoryProvider
