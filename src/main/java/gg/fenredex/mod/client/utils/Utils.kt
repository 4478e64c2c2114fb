/*
 * Top-level client helpers: world and screen queries, main-thread scheduling, Stopwatch conversion
 * and a display name for the current server. Each value is read from the live client on every call
 * rather than cached.
 */
package gg.fenredex.mod.client.utils

import com.google.common.base.Stopwatch
import gg.brivodor.universal.UMinecraft
import gg.brivodor.universal.UScreen
import net.minecraft.client.Minecraft
import net.minecraft.client.player.AbstractClientPlayer
import net.minecraft.resources.ResourceLocation

var isRealmsGuiDisabled = false

/**
 * With no world loaded the result is an empty list; otherwise every player except the local one is
 * kept.
 */
val otherPlayers: List<AbstractClientPlayer>
    get() = UMinecraft.getWorld()?.m_6907_()?.filter { player ->
        player != UMinecraft.getPlayer()
    } ?: emptyList()

fun isTexturePresent(identifier: ResourceLocation): Boolean {
    val manager = UMinecraft.getMinecraft().f_90987_
    return manager.m_174786_(identifier, null) != null
}

fun isGameActive() = UMinecraft.getMinecraft().m_91302_()

val isInScreen: Boolean
    get() = UScreen.currentScreen != null

fun executeOnMainThread(callback: Runnable) {
    UMinecraft.getMinecraft().execute(callback)
}

fun Stopwatch.asMillis(): Long = elapsed().toMillis()

fun resolveServerName(): String {
    val client = Minecraft.m_91087_()
    val serverData = client.m_91089_()
    // Either m_91090_() being true or missing server data gives Singleplayer before any stored
    // name is checked.
    return if (client.m_91090_() || serverData == null) {
        "Singleplayer"
    } else if (serverData.f_105362_ != "Minecraft Server" && serverData.f_105362_ != "Singleplayer") {
        serverData.f_105362_
    } else {
        serverData.f_105363_
    }
}
