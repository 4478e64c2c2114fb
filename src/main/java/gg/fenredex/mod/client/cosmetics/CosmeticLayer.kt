/*
 * Adds a render layer that draws a player's equipped model cosmetics. For each cosmetic from
 * CosmeticRegistry.cosmeticsFor that has type "model", an attachment and a loaded texture, it
 * redraws the parent model's part for that attachment with the cosmetic's texture. Anything else
 * is skipped, so a cosmetic whose texture is still loading simply draws nothing that frame.
 */
package gg.fenredex.mod.client.cosmetics

import com.mojang.blaze3d.vertex.PoseStack
import gg.fenredex.mod.client.utils.GameProfileWrapper.Companion.wrapped
import gg.fenredex.mod.client.utils.getModelPart
import net.minecraft.client.model.PlayerModel
import net.minecraft.client.player.AbstractClientPlayer
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.RenderType
import net.minecraft.client.renderer.entity.RenderLayerParent
import net.minecraft.client.renderer.entity.layers.RenderLayer
import net.minecraft.client.renderer.texture.OverlayTexture

/**
 * Draws each equipped model cosmetic as the body part it attaches to, again, with its own texture.
 */
class CosmeticLayer<T : AbstractClientPlayer, M : PlayerModel<T>>(parent: RenderLayerParent<T, M>) : RenderLayer<T, M>(parent) {
    override fun m_6494_(
        poseStack: PoseStack, buffers: MultiBufferSource, light: Int, player: T, limbSwing: Float,
        limbSwingAmount: Float, partialTick: Float, ageInTicks: Float, netHeadYaw: Float, headPitch: Float,
    ) {
        for (cosmetic in CosmeticRegistry.cosmeticsFor(player.m_36316_().wrapped().id)) {
            if (cosmetic.type != "model") continue
            val attachment = cosmetic.attachment ?: continue
            // On the first ask getTexture returns null and starts the load, so the part shows on a
            // later frame once the texture is registered.
            val texture = CosmeticRegistry.getTexture(cosmetic) ?: continue
            m_117386_().getModelPart(attachment)
                .m_104301_(poseStack, buffers.m_6299_(RenderType.m_110473_(texture)), light, OverlayTexture.f_118083_)
        }
    }
}
