/*
 * Wraps LocalPlayer.drop with two calls into ItemDropEventHook: one before the drop does anything,
 * and one at its return carrying the dropAll flag.
 */
package gg.fenredex.mod.mixin.transformations.client.events;

import gg.fenredex.mod.mixin.hook.events.ItemDropEventHook;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LocalPlayer.class)
public class Mixin_ItemDropEvent {

    /**
     * HEAD runs before drop changes anything.
     */
    @Inject(method = "drop", at = @At("HEAD"))
    private void mantle$onBeforeDrop(boolean dropAll, CallbackInfoReturnable<Boolean> cir) {
        ItemDropEventHook.handleBeforeItemDrop();
    }

    /**
     * RETURN injects at every return point of drop.
     */
    @Inject(method = "drop", at = @At("RETURN"))
    private void mantle$onDropped(boolean dropAll, CallbackInfoReturnable<Boolean> cir) {
        ItemDropEventHook.handleItemDropped(dropAll);
    }

}
