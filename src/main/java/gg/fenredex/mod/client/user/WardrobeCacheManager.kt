/*
 * Loads the owned cosmetics in the background into a volatile set. It offers filtered views by
 * type and a lookup by id, and each of them reads items anew, so it sees the latest load.
 */
package gg.fenredex.mod.client.user

import gg.fenredex.mod.client.cosmetics.BaseCosmetic
import gg.fenredex.mod.client.utils.clientGson
import kotlinx.coroutines.launch

/**
 * The cosmetics the self user owns.
 */
object WardrobeCacheManager {
    @Volatile
    var items: Set<BaseWardrobeItem> = emptySet()

    /**
     * Rebuilt on every access by matching the type string.
     */
    val cachedCapes get() = items.filter { it.type == "cape" }
    val cachedModels get() = items.filter { it.type == "model" }

    fun initialize() {
        loadScope.launch {
            getWithAuth("/wardrobe")?.let { items = clientGson.fromJson(it, Array<BaseCosmetic>::class.java).toSet() }
        }
    }

    /**
     * A linear scan for a matching id.
     */
    fun isCached(id: String) = items.any { it.id == id }
}
