// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Camera {
    /**
     * Empty bodies; Minecraft's versions move the camera.
     */
    public void m_90575_(Level level, Entity entity, boolean detached, boolean mirror, float partialTick) {}
    protected void m_90572_(float yRot, float xRot) {}
    protected void m_90568_(double distanceOffset, double verticalOffset, double horizontalOffset) {}
}
