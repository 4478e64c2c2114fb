package gg.fenredex.mod.mixin.transformations.client.features;

import com.mojang.blaze3d.vertex.PoseStack;

import gg.brivodor.universal.UMatrixStack;
import gg.fenredex.mod.client.gui.extensions.ScreenExtension;
import gg.fenredex.mod.client.utils.ExtendedScreen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Screen.class, priority = 1001)
public abstract class Mixin_ScreenExtensions extends AbstractContainerEventHandler implements ExtendedScreen {

    @Unique private final List<ScreenExtension> mantle$extensions = ScreenExtension.get(
            (Screen) (Object) this
    );

    @Inject(method = "init(Lnet/minecraft/client/Minecraft;II)V", at = @At("HEAD"))
    private void mantle$onInit(CallbackInfo ci) {
        ScreenExtension.resize(mantle$extensions);
        ScreenExtension.initialize(mantle$extensions);
    }

    @Inject(method = "resize", at = @At("HEAD"))
    private void mantle$onResize(Minecraft client, int width, int height, CallbackInfo ci) {
        ScreenExtension.resize(mantle$extensions);
    }

    @Inject(method = "removed", at = @At("HEAD"))
    private void mantle$onRemoved(CallbackInfo ci) {
        ScreenExtension.close(mantle$extensions);
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void mantle$onRender(PoseStack matrices, int mouseX, int mouseY, float tickDelta, CallbackInfo ci) {
        final UMatrixStack stack = new UMatrixStack(matrices);
        ScreenExtension.render(mantle$extensions, stack, mouseX, mouseY, tickDelta);
    }

    @Inject(method = "keyPressed", at = @At("HEAD"))
    private void mantle$onKeyPressed(int keyCode, int scanCode, int modifierCode, CallbackInfoReturnable<Boolean> cir) {
        ScreenExtension.keyPress(mantle$extensions, keyCode, '\u0000');
    }

    @Override
    public boolean m_5534_(char typedChar, int modifiers) {
        ScreenExtension.keyPress(mantle$extensions, -1, typedChar);
        return super.m_5534_(typedChar, modifiers);
    }

    @Override
    @Unique
    public @Nullable List<ScreenExtension> mantle$getExtensions() {
        return mantle$extensions;
    }

}
