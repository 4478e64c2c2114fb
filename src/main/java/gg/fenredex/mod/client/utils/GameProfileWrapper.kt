/*
 * Wraps an authlib GameProfile so callers get a non-null name and id, the properties as a plain
 * map of PropertyWrapper lists, and skin data from the textures property. An id-less profile gets
 * a name-based UUID of version 3, so isCracked reports it as true, while a version 4 id gives
 * false. skinUrl and isSlim both go through skinJson, which decodes the first textures entry from
 * Base64 JSON down to textures.SKIN.
 */
package gg.fenredex.mod.client.utils

import com.mojang.authlib.GameProfile
import com.mojang.authlib.properties.Property
import com.google.gson.JsonObject
import gg.brivodor.universal.UMinecraft
import gg.fenredex.mod.utils.maybeGetJsonObject
import gg.fenredex.mod.utils.maybeGetString
import gg.fenredex.mod.utils.parseJson
import java.util.Base64
import java.util.UUID

class GameProfileWrapper(private val profile: GameProfile) {

    data class PropertyWrapper(
        val name: String,
        val value: String,
        val signature: String?,
    ) {
        companion object {
            fun fromVanilla(property: Property): PropertyWrapper = PropertyWrapper(
                property.name,
                property.value,
                property.signature
            )
        }
    }

    companion object {
        /**
         * A new wrapper is built on every read, so it reflects whatever profile the client returns
         * at that moment.
         */
        val localProfile: GameProfileWrapper
            get() = GameProfileWrapper(UMinecraft.getMinecraft().m_91094_().m_92548_())

        fun GameProfile.wrapped() = GameProfileWrapper(this)
    }

    val name: String
        get() = profile.name ?: ""

    // Profiles without an id get a stable offline UUID derived from the name
    val id: UUID
        get() = profile.id ?: UUID.nameUUIDFromBytes("${profile.name}OfflinePlayer".toByteArray())

    /**
     * Each property name maps to all of its entries in their original order; a null property map
     * gives an empty map.
     */
    val properties: Map<String, List<PropertyWrapper>>
        get() = profile.properties?.asMap()?.mapValues { mapping ->
            mapping.value.map { property -> PropertyWrapper.fromVanilla(property) }
        } ?: emptyMap()

    // Premium accounts use random (version 4) UUIDs
    val isCracked: Boolean
        get() = id.version() < 4

    data class TexturePayload(val packet: String, val signature: String)

    /**
     * The signed textures property; null when it is missing or unsigned.
     */
    val texturePayload: TexturePayload?
        get() = properties["textures"]?.firstOrNull()?.let { property ->
            property.signature?.let { TexturePayload(property.value, it) }
        }

    /**
     * Only the first textures entry is read, and a missing entry, textures object or SKIN object
     * gives null.
     */
    private val skinJson: JsonObject?
        get() = properties["textures"]?.firstOrNull()?.let {
            String(Base64.getDecoder().decode(it.value)).parseJson().asJsonObject
        }?.maybeGetJsonObject("textures")?.maybeGetJsonObject("SKIN")

    val skinUrl: String?
        get() = skinJson?.maybeGetString("url")

    /**
     * True only when SKIN.metadata.model is exactly slim; a missing skin, metadata block or model
     * gives false.
     */
    val isSlim: Boolean
        get() = skinJson?.maybeGetJsonObject("metadata")?.maybeGetString("model") == "slim"

    fun get(): GameProfile = profile
}
