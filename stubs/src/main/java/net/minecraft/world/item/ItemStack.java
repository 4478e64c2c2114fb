// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.nbt.ListTag;

public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);
    private final Item item;
    private int count;

    public ItemStack(Item item, int count) { this.item = item; this.count = count; }
    public Item m_41720_() { return item; }
    public int m_41613_() { return count; }
    public void m_41764_(int count) { this.count = count; }
    public boolean m_41619_() { return item == null || count <= 0 || Registry.f_122827_.m_7981_(item).m_135815_().equals("air"); }
    public ItemStack m_41777_() { return new ItemStack(item, count); }
    /**
     * A new empty list is returned here, so every stack reads as unenchanted, while Minecraft
     * returns the enchantment list stored in the stack's tag.
     */
    public ListTag m_41785_() { return new ListTag(); }
    @Override public String toString() { return count + " " + item; }
}
