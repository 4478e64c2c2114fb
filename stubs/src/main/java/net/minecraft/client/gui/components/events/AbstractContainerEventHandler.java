// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.client.gui.components.events;

public abstract class AbstractContainerEventHandler {
    public boolean m_5534_(char codePoint, int modifiers) { return false; }
}
