/*
 * Forwards two client packet handlers to hooks. At the end of the entity-data handler, the packet
 * and the listener's ClientLevel go to EntityKillEventHook. In the take-item handler, the packet
 * goes to ItemPickupEventHook just after the thread check.
 */
package gg.fenredex.mod.mixin.transformations.client.events;

import gg.fenredex.mod.mixin.hook.events.EntityKillEventHook;
import gg.fenredex.mod.mixin.hook.events.ItemPickupEventHook;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// The network thread leaves both handlers at the thread check; past it, only the main thread runs.
@Mixin(ClientPacketListener.class)
public class Mixin_PacketEvents {

    @Shadow private ClientLevel f_104889_;

    /**
     * TAIL runs after the handler's own work, so the hook sees the state the handler leaves.
     */
    @Inject(method = "handleSetEntityData", at = @At("TAIL"))
    private void mantle$onEntityData(ClientboundSetEntityDataPacket packet, CallbackInfo ci) {
        EntityKillEventHook.handleEntityTrackerUpdate(f_104889_, packet);
    }

    // Before the item entity is removed.
    @Inject(method = "handleTakeItemEntity", at = @At(value = "INVOKE", target = "Lnet/minecraft/network/protocol/PacketUtils;ensureRunningOnSameThread", shift = At.Shift.AFTER))
    private void mantle$onItemPickup(ClientboundTakeItemEntityPacket packet, CallbackInfo ci) {
        ItemPickupEventHook.handleItemPickup(packet);
    }

}
