/*
 * Mixes DamageableEntity into LivingEntity so callers can reach an entity's last damage source
 * through the interface; reading delegates to the shadowed getter and writing is rejected.
 */
package gg.fenredex.mod.mixin.transformations.client.utils;

import gg.fenredex.mod.utils.DamageableEntity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(LivingEntity.class)
public abstract class Mixin_DamageSourceState implements DamageableEntity {
    @Shadow
    public abstract @Nullable DamageSource m_21225_();

    @Override
    @Unique
    public DamageSource mantle$getLastDamageSource() {
        // Can return null, as the shadowed getter is marked nullable.
        return m_21225_();
    }

    @Override
    @Unique
    public void mantle$setLastDamageSource(@Nullable DamageSource damageSource) {
        // Always throws, so callers may only use the getter here.
        throw new UnsupportedOperationException("Cannot set last damage source on 1.16.5+");
    }
}
