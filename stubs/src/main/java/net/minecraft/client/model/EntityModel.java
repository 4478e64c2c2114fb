// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {}
