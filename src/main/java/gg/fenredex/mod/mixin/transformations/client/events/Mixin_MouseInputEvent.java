/*
 * Posts a MouseInputEvent for each mouse button callback before MouseHandler handles it, and lets
 * listeners skip the vanilla handling by cancelling the event.
 */
package gg.fenredex.mod.mixin.transformations.client.events;

import gg.brivodor.universal.UMouse;
import gg.fenredex.mod.client.Mantle;
import gg.fenredex.mod.client.events.MouseAction;
import gg.fenredex.mod.client.events.MouseInputEvent;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MouseHandler.class, priority = 1002)
public class Mixin_MouseInputEvent {

    @Inject(method = "onPress", at = @At("HEAD"), cancellable = true)
    private void mantle$onMouseButton(long handle, int button, int action, int mods, CallbackInfo ci) {
        // action indexes MouseAction by ordinal, so the enum order must match the callback's
        // action values, and a value past the enum's length throws.
        final MouseAction mouseAction = MouseAction.values()[action];
        final double x = UMouse.Scaled.getX();
        final double y = UMouse.Scaled.getY();

        // The coordinates come from UMouse's scaled position, not from the callback.
        final MouseInputEvent event = new MouseInputEvent(null, button, mouseAction, x, y);

        Mantle.getEventBus().post(event);

        if (event.isCancelled()) {
            ci.cancel();
        }
    }

}
