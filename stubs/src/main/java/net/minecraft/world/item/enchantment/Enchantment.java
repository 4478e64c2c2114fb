// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.world.item.enchantment;

public abstract class Enchantment {}
