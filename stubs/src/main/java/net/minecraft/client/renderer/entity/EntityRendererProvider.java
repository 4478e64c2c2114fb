// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider {
    class Context {}
}
