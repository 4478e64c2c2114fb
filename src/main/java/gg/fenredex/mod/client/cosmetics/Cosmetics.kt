/*
 * Data shapes for a cosmetic as the API sends it, for a cosmetic equipped in a named slot, and for
 * the body parts a model cosmetic can attach to.
 */
package gg.fenredex.mod.client.cosmetics

import gg.fenredex.mod.client.utils.Rarity

/**
 * Built by clientGson from the API's cosmetic objects.
 */
data class BaseCosmetic(
    val id: String,
    val name: String,
    val type: String,
    val rarity: Rarity,
    val renderUrls: RenderUrls,
    val texture: String?,
    val attachment: ModelAttachment?,
) {
    data class RenderUrls(val large: String?, val small: String?)
}

/**
 * slot is a key such as "cape" or "model1"; cosmeticsFor keeps one cosmetic per key.
 */
data class EquippedCosmetic(val slot: String, val cosmetic: BaseCosmetic)

enum class ModelAttachment { HEAD, BODY, LEFT_ARM, RIGHT_ARM, LEFT_LEG, RIGHT_LEG }
