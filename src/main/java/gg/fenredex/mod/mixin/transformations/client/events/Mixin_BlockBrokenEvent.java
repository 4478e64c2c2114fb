/*
 * Runs at the start of the client's destroyBlock and hands the position to BlockBrokenEventHook.
 * It runs before the method's own checks, so the hook is called whether or not destroyBlock then
 * succeeds.
 */
package gg.fenredex.mod.mixin.transformations.client.events;

import gg.fenredex.mod.mixin.hook.events.BlockBrokenEventHook;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MultiPlayerGameMode.class)
public class Mixin_BlockBrokenEvent {

    // At HEAD the world still holds the block.
    @Inject(method = "destroyBlock", at = @At("HEAD"))
    private void mantle$onBlockBroken(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        BlockBrokenEventHook.handleBlockBroken(pos);
    }

}
