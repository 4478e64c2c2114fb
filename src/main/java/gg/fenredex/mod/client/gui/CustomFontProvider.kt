/*
 * Draws text in a TrueType font loaded from the class path, for Elementa components. preInitialize
 * must run first: it loads the font at a base size of 20 and builds two glyph maps, one for
 * printable ASCII and one for the check mark. Widths and heights are measured in base-size glyphs
 * and then scaled by pointSize / 20. Drawing lays one textured quad per character from left to
 * right, moving along by each glyph's scaled width.
 */
package gg.fenredex.mod.client.gui

import gg.brivodor.elementa.font.FontProvider
import gg.brivodor.universal.UGraphics
import gg.brivodor.universal.UMatrixStack
import java.awt.Color
import java.awt.Font

/**
 * An Elementa [FontProvider] drawing a TTF from the class path through [GlyphMap]s.
 */
class CustomFontProvider(private val path: String) : FontProvider {
    /**
     * lateinit, so measuring or drawing before preInitialize throws.
     */
    private lateinit var maps: List<GlyphMap>

    fun preInitialize() {
        val font = javaClass.getResourceAsStream(path)!!.use { Font.createFont(Font.TRUETYPE_FONT, it) }
            .deriveFont(FONT_SIZE)
        // Printable ASCII, and the check mark the store's owned button shows.
        maps = listOf(GlyphMap(font, ' ', '~' + 1), GlyphMap(font, '✓', '✓' + 1))
    }

    // A character no map covers is taken as '?'.
    private fun glyph(char: Char): Glyph {
        // An uncovered character recurses as '?', which the ASCII map holds, so the recursion
        // stops after one step.
        val map = maps.firstOrNull { char >= it.start && char < it.end } ?: return glyph('?')
        return map.getGlyph(char)
    }

    /**
     * For example, two glyphs 10 wide at base size measure 20 * 9 / 20 = 9 at pointSize 9.
     */
    override fun getStringWidth(string: String, pointSize: Float) =
        string.sumOf { glyph(it).width } * pointSize / FONT_SIZE

    /**
     * An empty string measures 0 high.
     */
    override fun getStringHeight(string: String, pointSize: Float) =
        (string.maxOfOrNull { glyph(it).height } ?: 0) * pointSize / FONT_SIZE

    override fun drawString(
        matrixStack: UMatrixStack,
        string: String,
        color: Color,
        x: Float,
        y: Float,
        originalPointSize: Float,
        scale: Float,
        shadow: Boolean,
        shadowColor: Color?
    ) {
        // For example, originalPointSize 10 with scale 2 gives 10 * 2 / 20 = 1, so glyphs are
        // drawn at base size.
        val factor = originalPointSize * scale / FONT_SIZE
        // The shadow is drawn first and offset by one scale unit, so the text then covers it.
        if (shadow) drawGlyphs(matrixStack, string, shadowColor ?: Color.BLACK, x + scale, y + scale, factor)
        drawGlyphs(matrixStack, string, color, x, y, factor)
    }

    private fun drawGlyphs(stack: UMatrixStack, string: String, color: Color, x: Float, y: Float, factor: Float) {
        var left = x.toDouble()
        for (char in string) {
            val glyph = glyph(char)
            val right = left + glyph.width * factor
            val bottom = y + glyph.height * factor.toDouble()
            // Texture coordinates are fractions of the map's size; a glyph at u 40 and 10 wide in
            // a 200-wide map gives u0 0.2 and u1 0.25.
            val u0 = glyph.u.toDouble() / glyph.map.width
            val v0 = glyph.v.toDouble() / glyph.map.height
            val u1 = u0 + glyph.width.toDouble() / glyph.map.width
            val v1 = v0 + glyph.height.toDouble() / glyph.map.height

            UGraphics.bindTexture(0, glyph.texture)
            val renderer = UGraphics.getFromTessellator()
            renderer.beginWithDefaultShader(UGraphics.DrawMode.QUADS, UGraphics.CommonVertexFormats.POSITION_TEXTURE_COLOR)
            // The four corners go bottom-left, bottom-right, top-right, top-left, matching v1 at
            // the bottom and v0 at the top.
            renderer.pos(stack, left, bottom, 0.0).tex(u0, v1).color(color).endVertex()
            renderer.pos(stack, right, bottom, 0.0).tex(u1, v1).color(color).endVertex()
            renderer.pos(stack, right, y.toDouble(), 0.0).tex(u1, v0).color(color).endVertex()
            renderer.pos(stack, left, y.toDouble(), 0.0).tex(u0, v0).color(color).endVertex()
            // Each character is bound and drawn on its own, one draw call per glyph.
            renderer.drawDirect()
            left = right
        }
    }

    private companion object {
        const val FONT_SIZE = 20f
    }
}
