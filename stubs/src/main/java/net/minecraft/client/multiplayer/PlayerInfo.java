// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.level.GameType;

public class PlayerInfo {
    private final GameProfile profile;
    private final GameType gameMode;

    /**
     * Takes profile and game mode directly; Minecraft builds both from an entry of a player info
     * packet.
     */
    public PlayerInfo(GameProfile profile, GameType gameMode) { this.profile = profile; this.gameMode = gameMode; }
    public GameProfile m_105312_() { return profile; }
    public GameType m_105325_() { return gameMode; }
}
