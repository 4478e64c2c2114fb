// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity entity;

    public DamageSource(String msgId, Entity entity) { this.entity = entity; }
    public Entity m_7640_() { return entity; }
}
