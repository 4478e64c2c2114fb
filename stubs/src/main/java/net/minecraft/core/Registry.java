// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class Registry<T> {
    public static final Registry<Block> f_122824_ = new Registry<>();
    public static final Registry<Item> f_122827_ = new Registry<>();
    private final Map<T, ResourceLocation> keys = new HashMap<>();

    public ResourceLocation m_7981_(T value) { return keys.getOrDefault(value, new ResourceLocation("air")); }

    /**
     * Only records value to key; Minecraft's registry can also look values up by key.
     */
    public static <V, T extends V> T m_122961_(Registry<V> registry, String id, T value) {
        registry.keys.put(value, new ResourceLocation(id));
        return value;
    }
}
