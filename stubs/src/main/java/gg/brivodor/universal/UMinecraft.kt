// Replacement for the universal layer (small working version written from the mod's calls).
package gg.brivodor.universal

import net.minecraft.client.Minecraft
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.player.LocalPlayer

object UMinecraft {
    @JvmStatic
    fun getMinecraft(): Minecraft = Minecraft.m_91087_()

    @JvmStatic
    fun getWorld(): ClientLevel? = getMinecraft().f_91073_

    @JvmStatic
    fun getPlayer(): LocalPlayer? = getMinecraft().f_91074_

    val player: LocalPlayer?
        @JvmName("player") get() = getPlayer()
}
