/*
 * Registers a key mapping that defaults to M. On every client tick it checks the mapping, and when
 * that check returns true it sets the wardrobe flag and hands a new PauseScreen to the game, whose
 * initialization then opens the wardrobe modal.
 */
package gg.fenredex.mod.client.keybindings

import dev.deftu.eventbus.on
import gg.brivodor.universal.UKeyboard
import gg.brivodor.universal.UMinecraft
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.events.ClientTickEvent
import gg.fenredex.mod.client.gui.extensions.WardrobeModalExtension
import net.minecraft.client.KeyMapping
import net.minecraft.client.gui.screens.PauseScreen
import net.minecraftforge.client.ClientRegistry

object KeyBindManager {
    private val wardrobeKey = KeyMapping("key.mantle.wardrobe", UKeyboard.KEY_M, "key.categories.mantle")

    fun initialize() {
        ClientRegistry.registerKeyBinding(wardrobeKey)

        Mantle.eventBus.on<ClientTickEvent> {
            if (wardrobeKey.m_90859_()) {
                // Set before the screen is handed over, so the screen's initialization sees it.
                WardrobeModalExtension.openOnInitialize = true
                UMinecraft.getMinecraft().m_91152_(PauseScreen(true))
            }
        }
    }
}
