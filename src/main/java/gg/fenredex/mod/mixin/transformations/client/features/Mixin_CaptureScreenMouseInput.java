/*
 * Gives the extensions attached to the current screen the first chance at mouse clicks, releases
 * and scrolls inside MouseHandler, and cancels the vanilla step whenever ScreenExtension reports
 * the input as consumed. Each handler reads the screen from the client itself, does nothing when
 * there is none, and reaches the extension list through the ExtendedScreen interface that
 * Mixin_ScreenExtensions adds to Screen.
 */
package gg.fenredex.mod.mixin.transformations.client.features;

import gg.fenredex.mod.client.gui.extensions.ScreenExtension;
import gg.fenredex.mod.client.utils.ExtendedScreen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MouseHandler.class, priority = 1001)
public class Mixin_CaptureScreenMouseInput {

    /**
     * Several names are listed for the click lambda. The screen parameter passed to it is not
     * used; the current screen is read from the client instead.
     */
    @Inject(
            method = {
                    "lambda$mouseButtonCallback$0",
                    "func_198033_b",
                    "lambda$onPress$0",
                    "m_168084_",
                    "method_1611",
            },
            at = @At("HEAD"),
            cancellable = true
    )
    private void mantle$onScreenMouseClick(
            boolean[] handled,
            Screen incorrectScreen,
            double mouseX,
            double mouseY,
            int button,
            CallbackInfo ci
    ) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen == null) return;

        // The cast assumes every Screen implements ExtendedScreen, which Mixin_ScreenExtensions
        // provides.
        List<ScreenExtension> extensions = ((ExtendedScreen) screen).mantle$getExtensions();
        if (ScreenExtension.mouseClick(extensions, mouseX, mouseY, button)) {
            ci.cancel();
        }
    }

    @Inject(
            method = {
                    "lambda$mouseButtonCallback$1",
                    "func_198027_a",
                    "lambda$onPress$1",
                    "method_1605",
                    "m_168078_",
            },
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void mantle$onScreenMouseRelease(
            boolean[] handled,
            Screen incorrectScreen,
            double mouseX,
            double mouseY,
            int button,
            CallbackInfo ci
    ) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen == null) return;

        List<ScreenExtension> extensions = ((ExtendedScreen) screen).mantle$getExtensions();
        // On release only the extension list is passed on; the position and button are not
        // forwarded.
        if (ScreenExtension.mouseRelease(extensions)) {
            ci.cancel();
        }
    }

    @Inject(
            method = "onScroll",
            at = @At("HEAD"),
            cancellable = true
    )
    private void mantle$onScreenMouseScroll(
            long window,
            double ignoredXOff,
            double yOff,
            CallbackInfo ci
    ) {
        Minecraft client = Minecraft.m_91087_();
        Screen screen = client.f_91080_;
        if (screen == null) return;

        List<ScreenExtension> extensions = ((ExtendedScreen) screen).mantle$getExtensions();
        boolean isDiscrete = client.f_91066_.f_92045_;
        double scrollSensitivity = client.f_91066_.f_92033_;
        // In discrete mode only the sign of yOff is kept: yOff = 2.5 with sensitivity 0.5 gives
        // 0.5, against 1.25 otherwise; the horizontal offset is ignored.
        double scrollDelta = (isDiscrete ? Math.signum(yOff) : yOff) * scrollSensitivity;

        if (ScreenExtension.mouseScroll(extensions, scrollDelta)) {
            ci.cancel();
        }
    }

}
