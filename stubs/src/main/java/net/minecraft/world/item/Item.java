// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.world.item;

import net.minecraft.core.Registry;

public class Item {
    @Override public String toString() { return Registry.f_122827_.m_7981_(this).m_135815_(); }
}
