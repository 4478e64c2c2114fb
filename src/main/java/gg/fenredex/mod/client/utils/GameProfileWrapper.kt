package gg.fenredex.mod.client.utils

import com.mojang.authlib.GameProfile
import com.mojang.authlib.properties.Property
import gg.brivodor.universal.UMinecraft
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
         * A new wrapper is built on every access; nothing is cached.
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

    val properties: Map<String, List<PropertyWrapper>>
        get() = profile.properties?.asMap()?.mapValues { mapping ->
            mapping.value.map { property -> PropertyWrapper.fromVanilla(property) }
        } ?: emptyMap()

    // Premium accounts use random (version 4) UUIDs
    val isCracked: Boolean
        get() = id.version() < 4

    /**
     * Returns the wrapped profile itself, not a copy.
     */
    fun get(): GameProfile = profile
}
