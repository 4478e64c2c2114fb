// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    public final ResourceLocation texture;

    private RenderType(ResourceLocation texture) { this.texture = texture; }
    /**
     * Only the texture is kept here, while Minecraft's render types also carry shader, blend and
     * other draw state.
     */
    public static RenderType m_110458_(ResourceLocation texture) { return new RenderType(texture); }
    public static RenderType m_110473_(ResourceLocation texture) { return new RenderType(texture); }
}
