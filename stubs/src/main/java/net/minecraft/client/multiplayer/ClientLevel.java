// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private static final BlockState AIR = new BlockState(new Block());
    public final List<Entity> entities = new CopyOnWriteArrayList<>();
    public final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();

    public List<AbstractClientPlayer> m_6907_() {
        return entities.stream().filter(AbstractClientPlayer.class::isInstance).map(AbstractClientPlayer.class::cast).toList();
    }

    /**
     * Reads only the blocks map, so any position not put there gives the shared AIR state;
     * Minecraft reads the loaded chunks.
     */
    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, AIR); }

    public Entity m_6815_(int id) {
        for (Entity entity : entities) if (entity.m_142049_() == id) return entity;
        return null;
    }

    public Iterable<Entity> m_104735_() { return entities; }
}
