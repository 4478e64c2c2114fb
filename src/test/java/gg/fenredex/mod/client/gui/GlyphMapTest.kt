/*
 * Checks that GlyphMap builds its texture lazily, can free and rebuild it, and keeps the last
 * glyph of a partial row inside the texture. It also checks that CustomFontProvider measures
 * strings from per-glyph widths.
 */
package gg.fenredex.mod.client.gui

import gg.brivodor.universal.UMinecraft
import java.awt.Font
import java.io.File
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class GlyphMapTest {
    private val path = "/assets/mantle/fonts/bahnschrift.TTF"

    @Test
    fun `glyph map generates, frees and regenerates and the font measures from glyphs`() {
        val dir = Files.createTempDirectory("mantle").toFile()
        // With mantle.debug.fonts set, the generated texture is expected as a single PNG in the
        // Fonts folder of this temporary directory.
        System.setProperty("mantle.directory", dir.path)
        System.setProperty("mantle.debug.fonts", "true")
        val textures = UMinecraft.getMinecraft().f_90987_.byPath
        val font = javaClass.getResourceAsStream(path)!!.use { Font.createFont(Font.TRUETYPE_FONT, it) }.deriveFont(20f)
        // The range end is exclusive, so the map covers a to c and asking for d throws.
        val map = GlyphMap(font, 'a', 'd')

        assertFalse(map.exists('a'))
        // The first lookup generates the whole map, so a and c exist afterwards as well.
        val glyph = map.getGlyph('b')
        assertTrue(map.exists('a') && map.exists('c'))
        assertTrue(glyph.texture.toString().startsWith("mantlegg:fonts/"))
        assertNotNull(textures[glyph.texture])
        assertTrue(File(dir, "Fonts").listFiles()!!.single().name.endsWith(".png"))
        assertThrows<IllegalStateException> { map.getGlyph('d') }

        map.free()
        assertNull(textures[glyph.texture])
        assertFalse(map.exists('b'))
        // After free, the same glyph is rebuilt and its texture is registered again under the same
        // location.
        assertEquals(glyph, map.getGlyph('b'))
        assertNotNull(textures[glyph.texture])

        // 61 glyphs at 12 a row leave one alone in the last row; it must lie inside the texture.
        val rows = GlyphMap(font, 'A', 'A' + 61)
        val last = rows.getGlyph('A' + 60)
        assertTrue(last.v + last.height <= rows.height && last.u + last.width <= rows.width)

        val provider = CustomFontProvider(path).apply { preInitialize() }
        val w = { s: String -> provider.getStringWidth(s, 10f) }
        assertEquals(w("i") + w("W"), w("iW"), 0.001f)
        assertTrue(w("i") < w("W"))
        assertEquals(w("?"), w("é"))
        assertTrue(w("✓") > 0f)
    }
}
