/*
 * Overrides the cape and elytra textures of a client player when CapeManager returns a cape for
 * the value from m_36316_; otherwise both methods fall through to vanilla.
 */
package gg.fenredex.mod.mixin.transformations.client.features;

import gg.fenredex.mod.client.cosmetics.CapeManager;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractClientPlayer.class)
public class Mixin_ReplacePlayerTextures {

    /**
     * Built once and shared by all players; it points at the standard elytra texture path.
     */
    private static final ResourceLocation ELYTRA_TEXTURE = new ResourceLocation("textures/entity/elytra.png");

    @Inject(at = @At("HEAD"), method = "getElytraTextureLocation", cancellable = true)
    private void mantle$getElytraTexture(CallbackInfoReturnable<ResourceLocation> cir) {
        // The (Object) cast is needed because, to the compiler, the mixin class is not an
        // AbstractClientPlayer.
        @Nullable final ResourceLocation mantleCape = CapeManager.getCapeFor(((AbstractClientPlayer)(Object) this).m_36316_());
        if (mantleCape != null) {
            // With a custom cape, the elytra uses this fixed texture rather than the cape.
            cir.setReturnValue(ELYTRA_TEXTURE);
        }
    }

    @Inject(method = "getCloakTextureLocation", at = @At("HEAD"), cancellable = true)
    private void mantle$getCapeTexture(CallbackInfoReturnable<ResourceLocation> cir) {
        @Nullable final ResourceLocation mantleCape = CapeManager.getCapeFor(((AbstractClientPlayer)(Object) this).m_36316_());
        if (mantleCape != null) {
            cir.setReturnValue(mantleCape);
        }
    }

}
