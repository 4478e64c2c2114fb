// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.world.entity.boss.enderdragon.phases;

public class EnderDragonPhaseManager {
    public void m_31416_(EnderDragonPhase<?> phase) {}
}
