// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.ListTag;

public class EnchantmentHelper {
    public static Map<Enchantment, Integer> m_44882_(ListTag tags) { return new LinkedHashMap<>(); }
}
