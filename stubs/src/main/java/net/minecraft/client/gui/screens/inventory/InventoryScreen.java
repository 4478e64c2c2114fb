// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen extends Screen {
    public static void m_98850_(int x, int y, int scale, float mouseX, float mouseY, LivingEntity entity) {}
}
