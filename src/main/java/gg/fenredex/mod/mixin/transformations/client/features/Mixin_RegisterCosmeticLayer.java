/*
 * Adds a CosmeticLayer to every PlayerRenderer once its constructor finishes.
 */
package gg.fenredex.mod.mixin.transformations.client.features;

import gg.fenredex.mod.client.cosmetics.CosmeticLayer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerRenderer.class)
public abstract class Mixin_RegisterCosmeticLayer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * This constructor exists only because Java requires a call to the LivingEntityRenderer
     * constructor when extending it; Mixin does not merge mixin constructors into the target.
     */
    public Mixin_RegisterCosmeticLayer(EntityRendererProvider.Context ctx, PlayerModel<AbstractClientPlayer> entityModel, float f) {
        super(ctx, entityModel, f);
    }

    /**
     * <init>* matches every constructor, and RETURN runs after the renderer's own setup, so the
     * layer is added once per constructed renderer.
     */
    @Inject(
            method = "<init>*",
            at = @At("RETURN")
    )
    private void mantle$onPlayerRendererInit(CallbackInfo ci) {
        this.m_115326_(new CosmeticLayer<>(this));
    }

}
