// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.world.entity;

import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private float xRot, yRot;
    public Level f_19853_;

    public Entity(EntityType<?> type, Level level) { this.type = type; f_19853_ = level; }
    public int m_142049_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public EntityType<?> m_6095_() { return type; }
    public float m_146909_() { return xRot; }
    public float m_146908_() { return yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
}
