// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.network.protocol.game;

import java.util.List;
import net.minecraft.network.syncher.SynchedEntityData;

public class ClientboundSetEntityDataPacket {
    private final int id;
    private final List<SynchedEntityData.DataItem<?>> packedItems;

    /**
     * The item list is taken as given here, while Minecraft's constructor takes the entity's
     * synched data and a flag that chooses all items or only changed ones.
     */
    public ClientboundSetEntityDataPacket(int id, List<SynchedEntityData.DataItem<?>> packedItems) { this.id = id; this.packedItems = packedItems; }
    public int m_133159_() { return id; }
    public List<SynchedEntityData.DataItem<?>> m_133156_() { return packedItems; }
}
