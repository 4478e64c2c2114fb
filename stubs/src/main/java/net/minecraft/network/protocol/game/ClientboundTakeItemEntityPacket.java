// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.network.protocol.game;

public class ClientboundTakeItemEntityPacket {
    private final int itemId, playerId;

    /**
     * The amount is dropped here, while Minecraft's packet keeps it.
     */
    public ClientboundTakeItemEntityPacket(int itemId, int playerId, int amount) { this.itemId = itemId; this.playerId = playerId; }
    public int m_133524_() { return itemId; }
    public int m_133527_() { return playerId; }
}
