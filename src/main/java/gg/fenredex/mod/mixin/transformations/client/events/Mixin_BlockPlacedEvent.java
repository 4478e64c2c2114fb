/*
 * Hooks useItemOn of MultiPlayerGameMode so that, on one of its return paths, the interacting
 * player and the hand, converted by HandSide.fromVanillaValue, go to BlockPlacedEventHook.
 */
package gg.fenredex.mod.mixin.transformations.client.events;

import gg.fenredex.mod.mixin.hook.events.BlockPlacedEventHook;
import gg.fenredex.mod.utils.HandSide;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MultiPlayerGameMode.class)
public class Mixin_BlockPlacedEvent {

    /**
     * ordinal = 1 picks the second RETURN instruction in useItemOn, counting from zero, so returns
     * on the other paths do not run the hook; the method's return value is left as it is.
     */
    @Inject(method = "useItemOn", at = @At(value = "RETURN", ordinal = 1))
    private void mantle$onBlockInteracted(LocalPlayer player, ClientLevel world, InteractionHand hand, BlockHitResult result, CallbackInfoReturnable<Boolean> cir) {
        BlockPlacedEventHook.handleBlockInteraction(player, HandSide.fromVanillaValue(hand));
    }

}
