/*
 * Checks that the debug report is copied, and a notification shown, only when Ctrl+Shift+M is
 * released while the pause screen is open. Key events are posted straight to Mantle's event bus,
 * and the test then reads back the clipboard and the titles of the notifications on screen.
 */
package gg.fenredex.mod.client

import gg.brivodor.universal.UDesktop
import gg.brivodor.universal.UKeyboard
import gg.fenredex.mod.TestHarness
import gg.fenredex.mod.client.auth.AuthenticationManager
import gg.fenredex.mod.client.events.KeyboardAction
import gg.fenredex.mod.client.events.KeyboardInputEvent
import gg.fenredex.mod.client.events.KeyboardModifiers
import gg.fenredex.mod.client.notifications.NotificationComponent
import gg.fenredex.mod.client.notifications.NotificationManager
import java.util.UUID
import net.minecraft.client.gui.screens.PauseScreen
import net.minecraft.client.gui.screens.TitleScreen
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class MantleDebugReportTest {
    /**
     * Posts an M key event with both modifiers held by default, so each call changes only the
     * action or drops a single modifier.
     */
    private fun key(action: KeyboardAction, shift: Boolean = true, ctrl: Boolean = true) =
        Mantle.eventBus.post(KeyboardInputEvent(UKeyboard.KEY_M, action, KeyboardModifiers(shift, ctrl, false)))

    private val titles get() = NotificationManager.container.children.map { (it as NotificationComponent).notification.title }

    @Test
    fun `ctrl shift M on the pause screen copies the report`() {
        val id = UUID.randomUUID()
        TestHarness.startMod("Alex", id)
        // Waits for sign-in so that the report's Mod Authenticated line reads YES.
        TestHarness.until { AuthenticationManager.isAuthenticated() }

        TestHarness.mc.m_91152_(TitleScreen())
        // A full Ctrl+Shift+M release on the title screen must not copy anything.
        key(KeyboardAction.RELEASE)
        TestHarness.mc.m_91152_(PauseScreen(true))
        // On the pause screen, a press on its own or a release without Shift or without Ctrl
        // copies nothing either, and no notification appears.
        key(KeyboardAction.PRESS)
        key(KeyboardAction.RELEASE, shift = false)
        key(KeyboardAction.RELEASE, ctrl = false)
        assertEquals("", UDesktop.getClipboardString())
        assertEquals(emptyList<String>(), titles)

        key(KeyboardAction.RELEASE)
        // The report is compared as a whole, with the UUID passed to startMod and exactly one line
        // break at the end.
        assertEquals(
            """
            ## Account
            **Username:** Alex
            **UUID:** $id
            **Mod Authenticated:** `YES`
            **App Connected:** `NO`
            **Cracked Status:** `NO`
            ## Instance
            **Version:** 1.18.1
            **Server Name:** Singleplayer
            **Mod Version:** 0.9.4
            ## Session
            **Gamemode:** Unknown
            **Is with Creative Players:** `NO`
            ## Compatibility Checklist
            **Optifine:** `NO`
            **Essential:** `NO`
            """.trimIndent() + "\n",
            UDesktop.getClipboardString()
        )
        assertEquals(listOf("Debug Info Copied"), titles)
    }
}
