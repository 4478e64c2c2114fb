/*
 * User and wallet records; their generated equality is what the screen extensions use to notice a
 * changed wallet or cosmetics list.
 */
package gg.fenredex.mod.client.user

import gg.fenredex.mod.client.cosmetics.BaseCosmetic
import gg.fenredex.mod.client.cosmetics.EquippedCosmetic

data class UserEntity(
    val uuid: String,
    val username: String,
    val skin: String?,
    val slim: Boolean,
    val cosmetics: List<EquippedCosmetic> = listOf(),
    val wallet: WalletEntity? = null,
    val onboardingComplete: Boolean = false,
)

/**
 * Only the gem count; two wallets are equal when their gems match.
 */
data class WalletEntity(val gems: Int)

/**
 * A wardrobe item needs nothing beyond the cosmetic itself.
 */
typealias BaseWardrobeItem = BaseCosmetic
