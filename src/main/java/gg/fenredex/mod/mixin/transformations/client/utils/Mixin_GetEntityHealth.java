/*
 * Exposes the static key under which LivingEntity keeps its health in synched entity data, for
 * reading a living entity's health.
 */
package gg.fenredex.mod.mixin.transformations.client.utils;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LivingEntity.class)
public interface Mixin_GetEntityHealth {
    @Accessor("DATA_HEALTH_ID")
    static EntityDataAccessor<Float> getHealth() {
        return null;
    }
}
