package gg.fenredex.mod.mixin.transformations.client.events;

import gg.fenredex.mod.mixin.hook.events.EntityKillEventHook;

import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhaseManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Passes the phase to EntityKillEventHook.handleEnderDragonDeath after the dragon's phase manager
 * finishes setPhase. Calls that return early are never passed on.
 */
@Mixin(EnderDragonPhaseManager.class)
public class Mixin_EnderDragonKillEvent {

    // TAIL skips the early return for an unchanged phase.
    @Inject(method = "setPhase", at = @At("TAIL"))
    private void mantle$onPhaseSet(EnderDragonPhase<?> phase, CallbackInfo ci) {
        EntityKillEventHook.handleEnderDragonDeath(phase);
    }

}
