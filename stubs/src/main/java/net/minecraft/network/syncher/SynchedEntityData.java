// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.network.syncher;

public class SynchedEntityData {
    /**
     * The value is fixed here; Minecraft's data item can be changed.
     */
    public static class DataItem<T> {
        private final EntityDataAccessor<T> accessor;
        private final T value;

        public DataItem(EntityDataAccessor<T> accessor, T value) { this.accessor = accessor; this.value = value; }
        public EntityDataAccessor<T> m_135396_() { return accessor; }
        public T m_135403_() { return value; }
    }
}
