// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    private final int id;

    public EntityDataAccessor(int id) { this.id = id; }
    public int m_135015_() { return id; }
}
