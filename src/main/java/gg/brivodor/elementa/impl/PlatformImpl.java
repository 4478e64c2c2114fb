/*
 * Implements Platform on top of the Minecraft client: getMcVersion returns a fixed number, the
 * current screen is read and replaced through the client, and the thread check is delegated to it.
 */
package gg.brivodor.elementa.impl;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public class PlatformImpl implements Platform {
    @Override
    public int getMcVersion() {
        return 11801;
    }

    @Nullable
    @Override
    public Object getCurrentScreen() {
        return Minecraft.m_91087_().f_91080_;
    }

    @Override
    public void setCurrentScreen(@Nullable Object screen) {
        // The cast lets null through but throws ClassCastException for any object that is not a
        // Screen.
        Minecraft.m_91087_().m_91152_((Screen) screen);
    }

    @Override
    public void enableStencil() {
    }

    @Override
    public boolean isCallingFromMinecraftThread() {
        return Minecraft.m_91087_().m_18695_();
    }
}
