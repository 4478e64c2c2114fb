// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    public final Map<ResourceLocation, AbstractTexture> byPath = new ConcurrentHashMap<>();

    public void m_118495_(ResourceLocation location, AbstractTexture texture) { byPath.put(location, texture); }
    public void m_118513_(ResourceLocation location) { byPath.remove(location); }
    public AbstractTexture m_174786_(ResourceLocation location, AbstractTexture fallback) { return byPath.getOrDefault(location, fallback); }
    /**
     * A location that was never registered gives null here, while Minecraft's single-argument
     * lookup loads and registers a texture for it.
     */
    public AbstractTexture m_118506_(ResourceLocation location) { return byPath.get(location); }
}
