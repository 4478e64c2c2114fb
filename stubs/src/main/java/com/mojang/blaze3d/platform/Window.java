// Stand-in for Minecraft 1.18.1 (not the real class).
package com.mojang.blaze3d.platform;

public class Window {
    public long handle = 1L;
    /**
     * These are fixed values; Minecraft's Window reports the live window.
     */
    public int width = 1280, height = 720, guiScaledWidth = 640, guiScaledHeight = 360;

    public long m_85439_() { return handle; }
    public int m_85441_() { return width; }
    public int m_85442_() { return height; }
    public int m_85445_() { return guiScaledWidth; }
    public int m_85446_() { return guiScaledHeight; }
}
