// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;

public class Block {
    @Override public String toString() { return "Block{" + Registry.f_122824_.m_7981_(this) + "}"; }
}
