/*
 * Checks ScreenExtension registration. Extensions are created only for the exact registered screen
 * class and can see their screen in onCreate, while registering a class that is not an extension
 * throws.
 */
package gg.fenredex.mod.client.gui.extensions

import net.minecraft.client.gui.screens.PauseScreen
import net.minecraft.client.gui.screens.Screen
import net.minecraft.client.gui.screens.TitleScreen
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ScreenExtensionTest {
    class SeesScreen : ScreenExtension() {
        var seen: Screen? = null

        override fun onCreate() {
            // Records screen as it stands when onCreate runs, so the test can check that it is
            // already set.
            seen = screen
        }
    }

    @Test
    fun `extensions are made per exact screen class and see their screen in onCreate`() {
        ScreenExtension.register(TitleScreen::class.java, SeesScreen::class.java)
        val title = TitleScreen()

        val created = ScreenExtension.get(title)

        assertSame(title, (created.single() as SeesScreen).seen)
        assertTrue(ScreenExtension.hasExt(title, SeesScreen::class.java))
        assertFalse(ScreenExtension.hasExt(PauseScreen(true), SeesScreen::class.java))
        // An anonymous subclass of TitleScreen gets no extensions, so matching is by exact class
        // and not by inheritance.
        assertEquals(0, ScreenExtension.get(object : TitleScreen() {}).size)
    }

    @Test
    fun `a class that is no extension is refused`() {
        @Suppress("UNCHECKED_CAST")
        val notAnExtension = String::class.java as Class<out ScreenExtension>

        assertThrows<IllegalArgumentException> { ScreenExtension.register(TitleScreen::class.java, notAnExtension) }
    }
}
