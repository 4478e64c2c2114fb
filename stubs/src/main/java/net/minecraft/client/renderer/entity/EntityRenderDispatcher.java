// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Camera;

public class EntityRenderDispatcher {
    public Camera f_114358_;
}
