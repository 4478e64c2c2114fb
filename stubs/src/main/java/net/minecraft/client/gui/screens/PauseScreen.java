// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.client.gui.screens;

public class PauseScreen extends Screen {
    public PauseScreen(boolean showPauseMenu) {}
}
