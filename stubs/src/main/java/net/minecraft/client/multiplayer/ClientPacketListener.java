// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClientPacketListener {
    public final List<PlayerInfo> players = new CopyOnWriteArrayList<>();

    public Collection<PlayerInfo> m_105142_() { return players; }
}
