// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;

public abstract class Screen extends AbstractContainerEventHandler {}
