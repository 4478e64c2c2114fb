// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.world.entity.boss.enderdragon.phases;

public class EnderDragonPhase<T> {
    public static final EnderDragonPhase<Object> f_31377_ = new EnderDragonPhase<>(0);
    public static final EnderDragonPhase<Object> f_31386_ = new EnderDragonPhase<>(9);
    public static final EnderDragonPhase<Object> f_31387_ = new EnderDragonPhase<>(10);
    private final int id;

    /**
     * Takes only an id here; Minecraft's phase also carries a phase class and a name.
     */
    private EnderDragonPhase(int id) { this.id = id; }
    public int m_31405_() { return id; }
}
