// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public class ModelPart {
    public boolean f_104207_ = true;

    /**
     * Both methods do nothing here; Minecraft draws the part's cubes and children, and applies the
     * part's offset and rotation to the pose stack.
     */
    public void m_104301_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) {}
    public void m_104299_(PoseStack poseStack) {}
}
