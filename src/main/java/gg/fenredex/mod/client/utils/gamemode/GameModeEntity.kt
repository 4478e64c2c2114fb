/*
 * Queries for a player's game mode, either as a UGameMode or as one yes/no check per mode.
 */
package gg.fenredex.mod.client.utils.gamemode

/**
 * Given to every AbstractClientPlayer by Mixin_GameModeEntity.
 */
interface GameModeEntity {
    fun `mantle$getGameMode`(): UGameMode
    fun `mantle$isSurvival`(): Boolean
    fun `mantle$isCreative`(): Boolean
    fun `mantle$isAdventure`(): Boolean
    fun `mantle$isSpectator`(): Boolean
}
