/*
 * Gives each client-side player a game-mode query by mapping the game type in its tab list entry
 * onto the mod's own UGameMode enum. The four boolean checks each call mantle$getGameMode and
 * compare its result, so they share its fallback: a player with no tab list entry, or an unmatched
 * game type, counts as UNKNOWN and every check returns false.
 */
package gg.fenredex.mod.mixin.transformations.client.utils;

import gg.fenredex.mod.client.utils.gamemode.GameModeEntity;
import gg.fenredex.mod.client.utils.gamemode.UGameMode;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.level.GameType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = AbstractClientPlayer.class)
public abstract class Mixin_GameModeEntity implements GameModeEntity {
    @Shadow
    protected abstract @Nullable PlayerInfo m_108558_();

    @Override
    @Unique
    public @NotNull UGameMode mantle$getGameMode() {
        // Read the game mode from the player's tab list entry
        PlayerInfo playerListEntry = this.m_108558_();

        // Without a tab list entry there is no game type to read, so control falls through to
        // UNKNOWN below.
        if (playerListEntry != null) {
            GameType gameMode = playerListEntry.m_105325_();

            switch (gameMode) {
                case SURVIVAL:
                    return UGameMode.SURVIVAL;
                case CREATIVE:
                    return UGameMode.CREATIVE;
                case ADVENTURE:
                    return UGameMode.ADVENTURE;
                case SPECTATOR:
                    return UGameMode.SPECTATOR;
                // Catches any game type not listed above, so the method still returns a non-null
                // value as its NotNull contract requires.
                default:
                    return UGameMode.UNKNOWN;
            }
        }

        return UGameMode.UNKNOWN;
    }

    @Override
    @Unique
    public boolean mantle$isSurvival() {
        return mantle$getGameMode() == UGameMode.SURVIVAL;
    }

    @Override
    @Unique
    public boolean mantle$isCreative() {
        return mantle$getGameMode() == UGameMode.CREATIVE;
    }

    @Override
    @Unique
    public boolean mantle$isAdventure() {
        return mantle$getGameMode() == UGameMode.ADVENTURE;
    }

    @Override
    @Unique
    public boolean mantle$isSpectator() {
        return mantle$getGameMode() == UGameMode.SPECTATOR;
    }
}
