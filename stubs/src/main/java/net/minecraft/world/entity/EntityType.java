// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

public class EntityType<T extends Entity> {
    /**
     * Typed to LivingEntity here; Minecraft's constants carry the specific entity classes.
     */
    public static final EntityType<LivingEntity> f_20565_ = new EntityType<>("ender_dragon");
    public static final EntityType<LivingEntity> f_20501_ = new EntityType<>("zombie");
    public static final EntityType<Player> f_20532_ = new EntityType<>("player");
    public static final EntityType<ItemEntity> f_20461_ = new EntityType<>("item");
    private final String id;

    public EntityType(String id) { this.id = id; }
    @Override public String toString() { return "entity.minecraft." + id; }
}
