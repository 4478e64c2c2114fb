// Replacement for the universal layer (small working version written from the mod's calls).
package gg.brivodor.universal

import net.minecraft.client.gui.screens.Screen

abstract class UScreen {
    companion object {
        @JvmStatic
        val currentScreen: Screen?
            get() = UMinecraft.getMinecraft().f_91080_
    }
}
