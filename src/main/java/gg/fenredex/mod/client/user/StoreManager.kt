/*
 * Loads the store's items once in the background and publishes them through a volatile property
 * that any thread can read.
 */
package gg.fenredex.mod.client.user

import gg.fenredex.mod.client.cosmetics.BaseCosmetic
import gg.fenredex.mod.client.utils.clientGson
import kotlinx.coroutines.launch

object StoreManager {
    data class StoreItem(val cosmetic: BaseCosmetic, val price: Int)

    @Volatile
    var items: List<StoreItem> = emptyList()
        private set

    fun initialize() {
        loadScope.launch {
            // If the load fails, getWithAuth gives null and items keeps its empty list.
            getWithAuth("/store")?.let { items = clientGson.fromJson(it, Array<StoreItem>::class.java).toList() }
        }
    }
}
