/*
 * Resolves a client player's game mode into this enum through the GameModeEntity interface. A
 * player object that does not implement it, or the lack of any player at all, yields UNKNOWN
 * rather than null, so callers never need to handle a missing value.
 */
package gg.fenredex.mod.client.utils.gamemode

import gg.brivodor.universal.UMinecraft
import net.minecraft.client.player.AbstractClientPlayer

enum class UGameMode(val humanReadableName: String) {
    SURVIVAL("Survival"),
    CREATIVE("Creative"),
    ADVENTURE("Adventure"),
    SPECTATOR("Spectator"),
    UNKNOWN("Unknown");

    val isSurvival get() = this == SURVIVAL
    val isCreative get() = this == CREATIVE
    val isAdventure get() = this == ADVENTURE
    val isSpectator get() = this == SPECTATOR
    val isUnknown get() = this == UNKNOWN

    companion object {
        @JvmStatic
        fun getCurrentGameMode(): UGameMode {
            // The outer elvis handles the case where there is no player, and the inner one handles
            // a player that is not a GameModeEntity or whose accessor returned null.
            return UMinecraft.getPlayer()?.let {
                (it as? GameModeEntity)?.`mantle$getGameMode`() ?: UGameMode.UNKNOWN
            } ?: UGameMode.UNKNOWN
        }

        fun AbstractClientPlayer.getGameMode(): UGameMode {
            return (this as? GameModeEntity)?.`mantle$getGameMode`() ?: UGameMode.UNKNOWN
        }

        /**
         * Keeps the input order and size, with one entry per player, so index i of the result
         * belongs to player i.
         */
        fun List<AbstractClientPlayer>.toGameModes(): List<UGameMode> =
            map { (it as? GameModeEntity)?.`mantle$getGameMode`() ?: UGameMode.UNKNOWN }
    }
}
