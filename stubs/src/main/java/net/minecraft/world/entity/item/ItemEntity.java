// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

public class ItemEntity extends Entity {
    private final ItemStack stack;

    /**
     * Level is null here; Minecraft's constructor takes a level and a position.
     */
    public ItemEntity(ItemStack stack) { super(EntityType.f_20461_, null); this.stack = stack; }
    public ItemStack m_32055_() { return stack; }
}
