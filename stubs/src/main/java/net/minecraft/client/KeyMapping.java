// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.client;

public class KeyMapping {
    public int f_90817_;

    public KeyMapping(String name, int key, String category) {}

    public boolean m_90859_() {
        if (f_90817_ == 0) return false;
        f_90817_--;
        return true;
    }
}
