package gg.fenredex.mod.client.cosmetics

import gg.brivodor.universal.UGraphics
import gg.brivodor.universal.UMinecraft
import gg.fenredex.mod.MantleConstants
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.gui.components.PlayerComponent
import gg.fenredex.mod.client.user.UserCacheManager
import gg.fenredex.mod.client.utils.clientGson
import gg.fenredex.mod.client.utils.executeOnMainThread
import gg.fenredex.mod.lib.okhttp3.Request
import gg.fenredex.mod.utils.commonHttpClient
import gg.fenredex.mod.utils.executeAsync
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import net.minecraft.resources.ResourceLocation

/**
 * The catalog, the textures of used cosmetics (loaded on first use, registered on the main thread),
 * and the wardrobe's preview picks by slot (a null pick hides that slot's equipped cosmetic).
 */
object CosmeticRegistry {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val reloading = Mutex()
    private val cosmetics = ConcurrentHashMap<String, BaseCosmetic>()
    private val textures = ConcurrentHashMap<String, ResourceLocation>()
    private val loading = ConcurrentHashMap.newKeySet<String>()
    private val previewCosmetics = mutableMapOf<String, BaseCosmetic?>()

    fun initialize() {
        scope.launch { loadCatalog() }
    }

    fun getCachedCosmetics(): Map<String, BaseCosmetic> = cosmetics

    /**
     * Skipped while a reload is already running; UserCacheManager asks again each tick.
     */
    suspend fun recreateResources() {
        if (!reloading.tryLock()) return
        try {
            loadCatalog()
            UserCacheManager.getUsedCosmetics().forEach(::getTexture)
        } finally {
            reloading.unlock()
        }
    }

    fun loadPlayerCosmetics(uuid: UUID) {
        UserCacheManager.getCachedUser(uuid)?.cosmetics?.forEach { getTexture(it.cosmetic) }
    }

    fun setPreviewCosmetic(slot: String, cosmetic: BaseCosmetic?) {
        previewCosmetics[slot] = cosmetic
        cosmetic?.let(::getTexture)
    }

    fun clearPreviewCosmetics() = previewCosmetics.clear()

    /**
     * The player's equipped cosmetics (the self user's when not cached), with the preview picks over
     * them while the preview is drawn.
     */
    fun cosmeticsFor(uuid: UUID): List<BaseCosmetic> {
        val user = UserCacheManager.getCachedUser(uuid)
            ?: if (Mantle.hasSelfUser()) Mantle.selfUser.takeIf { it.uuid == uuid.toString() } else null
        val slots = user?.cosmetics.orEmpty().associate { it.slot to it.cosmetic }
        return (if (PlayerComponent.isRenderingPreview) slots + previewCosmetics else slots).values.filterNotNull()
    }

    /**
     * The texture once loaded; until then null, and the first ask starts the load. A failed load
     * is not asked for again.
     */
    fun getTexture(cosmetic: BaseCosmetic): ResourceLocation? {
        textures[cosmetic.id]?.let { return it }
        val url = cosmetic.texture ?: return null
        if (!loading.add(cosmetic.id)) return null
        scope.launch {
            try {
                val response = commonHttpClient.newCall(Request.Builder().url(url).build()).executeAsync()
                val image = response.use { ImageIO.read(it.body!!.byteStream()) }!!
                executeOnMainThread {
                    val location = ResourceLocation("mantlegg", "cosmetics/${cosmetic.id}")
                    UMinecraft.getMinecraft().f_90987_.m_118495_(location, UGraphics.getTexture(image))
                    textures[cosmetic.id] = location
                    loading.remove(cosmetic.id)
                }
            } catch (e: Exception) {
                Mantle.logger.warn("Failed to load the texture of ${cosmetic.id}", e)
            }
        }
        return null
    }

    private suspend fun loadCatalog() {
        try {
            val response = commonHttpClient.newCall(
                Request.Builder().url("${MantleConstants.baseUrl}/cosmetics").build()
            ).executeAsync()
            val body = response.use { it.body!!.string() }
            clientGson.fromJson(body, Array<BaseCosmetic>::class.java).forEach { cosmetics[it.id] = it }
        } catch (e: Exception) {
            Mantle.logger.error("Failed to load the cosmetics catalog", e)
        }
    }
}
