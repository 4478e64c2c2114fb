/*
 * Turns raw key callbacks of KeyboardHandler into KeyboardInputEvent posts on the Mantle event bus
 * before the vanilla handling runs; this hook never cancels that handling.
 */
package gg.fenredex.mod.mixin.transformations.client.events;

import gg.fenredex.mod.client.Mantle;
import gg.fenredex.mod.client.events.KeyboardAction;
import gg.fenredex.mod.client.events.KeyboardInputEvent;
import gg.fenredex.mod.client.events.KeyboardModifiers;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardHandler.class)
public class Mixin_KeyboardInputEvent {

    @Shadow @Final private Minecraft f_90867_;

    @Inject(method = "keyPress", at = @At("HEAD"))
    private void mantle$onKey(
            long handle,
            int key,
            int scancode,
            int action,
            int mods,
            CallbackInfo ci
    ) {
        // Callbacks whose handle differs from the value read through the shadowed client field are
        // ignored, so no event is posted for them.
        if (handle != f_90867_.m_91268_().m_85439_()) return;

        // mods is a bit set: for example, mods = 5 gives shift and alt true and ctrl false.
        final boolean shift = (mods & 1) != 0;
        final boolean ctrl = (mods & 2) != 0;
        final boolean alt = (mods & 4) != 0;

        // Action 1 maps to PRESS and 0 to RELEASE; every other value, including unexpected ones,
        // becomes REPEAT.
        final KeyboardAction keyboardAction =
                (action == 1
                        ? KeyboardAction.PRESS
                        : (action == 0 ? KeyboardAction.RELEASE : KeyboardAction.REPEAT));

        final KeyboardModifiers keyboardModifiers = new KeyboardModifiers(shift, ctrl, alt);

        Mantle.getEventBus().post(new KeyboardInputEvent(
                key,
                keyboardAction,
                keyboardModifiers
                )
        );
    }

}
