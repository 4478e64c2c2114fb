// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import java.util.Objects;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    /**
     * Searches the list on every call and gives null without a connection; Minecraft caches the
     * entry once found.
     */
    public PlayerInfo m_108558_() {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        if (connection != null) {
            for (PlayerInfo info : connection.m_105142_()) {
                if (Objects.equals(info.m_105312_().getId(), m_36316_().getId())) return info;
            }
        }
        return null;
    }
}
