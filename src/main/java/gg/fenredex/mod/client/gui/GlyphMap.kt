/*
 * Lays out every character from start up to but not including end in rows, measures each one with
 * the font, draws them all in white onto one image and registers that image under a random texture
 * location, so each Glyph records where its character sits. Generation is lazy: the first getGlyph
 * call finds glyphs empty and runs generate, which fills glyphs and sets width and height. free
 * drops the texture and the entries, so the next getGlyph generates again. exists only reports
 * entries already generated and never starts generation itself.
 */
package gg.fenredex.mod.client.gui

import gg.brivodor.universal.UGraphics
import gg.brivodor.universal.UMinecraft
import gg.fenredex.mod.MantleConstants
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.font.FontRenderContext
import java.awt.geom.AffineTransform
import java.awt.geom.Rectangle2D
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlin.math.ceil
import kotlin.math.sqrt
import net.minecraft.resources.ResourceLocation

/**
 * Allocates a range of characters and, when used, generates a corresponding
 * texture of all characters in the range using a given font.
 *
 * Each [Glyph] references the texture's [ResourceLocation]
 */
class GlyphMap(val font: Font, val start: Char, val end: Char) {

    /**
     * Filled only by generate, after every size is known; empty before the first generation and
     * again after free.
     */
    private val glyphs = mutableMapOf<Char, Glyph>()
    private var generated = false

    private val transform = AffineTransform()
    /**
     * Identity transform, antialiasing on and fractional metrics off, the same settings as the
     * rendering hints in generate, so the measured bounds agree with the drawn text.
     */
    private val initialFontRenderCtx = FontRenderContext(transform, true, false)

    /**
     * Sixteen characters picked at random from nameChars under the mantlegg namespace; chosen once
     * per instance and reused after free and regeneration.
     */
    private val texture = run {
        val name = StringBuilder().apply {
            repeat(16) {
                append(nameChars.random())
            }
        }.toString()

        ResourceLocation("mantlegg", "fonts/$name")
    }

    // Fetch the size of the created font map image
    var width: Int = 0
        private set
    var height: Int = 0
        private set

    companion object {
        private const val GLYPH_PADDING = 5
        private val nameChars = "0123456789abcdefghijklmnopqrstuvwxyz_-".toCharArray()

        private val debugMode = MantleConstants.debugMode || System.getProperty("mantle.debug.fonts", "false").toBoolean()
    }

    /**
     * Returns the [Glyph] for the given character
     *
     * If the glyphs haven't been generated, they will be generated for every character in the range when this method
     * is called the first time.
     */
    fun getGlyph(char: Char): Glyph {
        // A miss generates at most once; a character still missing afterwards lies outside the
        // range and raises IllegalStateException.
        var glyph = glyphs[char]
        if (glyph == null) {
            if (!generated) {
                generate()
            }

            glyph = glyphs[char]
            if (glyph == null) {
                throw IllegalStateException("Glyph '$char' not found")
            }
        }

        return glyph
    }

    fun exists(char: Char) = glyphs.containsKey(char)

    fun free() {
        UMinecraft.getMinecraft().f_90987_.m_118513_(texture)
        glyphs.clear()
        // Width and height read -1 after free until the next generate sets the real size.
        width = -1
        height = -1
        generated = false
    }

    private fun generate() {
        if (generated) {
            return
        }

        glyphs.clear()

        val generatedGlyphs = mutableMapOf<Char, Glyph>()

        // End is exclusive: for start 'a' and end 'e' this gives 3, and the inclusive loop below
        // covers a, b, c and d.
        val characters = end - start - 1
        // Rows hold about one and a half times the square root of the count, so the image is wider
        // than tall; for 95, the square root is 9.75, ceil gives 10 and times 1.5 gives 15 glyphs
        // per row.
        val glyphsPerRow = (ceil(sqrt(characters.toDouble())).toInt() * 1.5).toInt()

        var y = 0
        var x = 0

        var largestX = 0
        var largestY = 0

        var currentRowLargestY = 0

        var glyphsInRow = 0
        for (i in 0..characters) {
            val current = start + i

            val bounds: Rectangle2D = font.getStringBounds(current.toString(), initialFontRenderCtx)
            val width = Math.ceil(bounds.width).toInt()
            val height = Math.ceil(bounds.height).toInt()

            // On a wrap, the next row starts below the tallest glyph of the finished row plus
            // padding.
            if (glyphsInRow >= glyphsPerRow) {
                glyphsInRow = 0
                x = 0
                y += currentRowLargestY + GLYPH_PADDING
                currentRowLargestY = 0
            }

            // The extents follow the far edge of every glyph so that the image fits them all.
            largestX = maxOf(largestX, x + width)
            largestY = maxOf(largestY, y + height)

            currentRowLargestY = maxOf(currentRowLargestY, height)

            // u and v are pixel offsets into the image, not normalized coordinates.
            generatedGlyphs[current] = Glyph(x.toFloat(), y.toFloat(), width, height, texture, this)
            x += width + GLYPH_PADDING

            glyphsInRow++
        }

        // One padding is added on the right and bottom, and the minimum of one pixel keeps the
        // image size valid when no glyph was measured.
        val image = BufferedImage(
            maxOf(largestX + GLYPH_PADDING, 1),
            maxOf(largestY + GLYPH_PADDING, 1),
            BufferedImage.TYPE_INT_ARGB
        )
        width = image.width
        height = image.height

        val graphics = image.createGraphics()
        graphics.setRenderingHint(
            RenderingHints.KEY_FRACTIONALMETRICS,
            RenderingHints.VALUE_FRACTIONALMETRICS_OFF
        )
        graphics.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_OFF
        )
        graphics.setRenderingHint(
            RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON
        )
        graphics.font = font

        graphics.color = MantlePalette.TRANSPARENT
        graphics.fillRect(0, 0, image.width, image.height)

        graphics.color = Color.WHITE
        for ((char, glyph) in generatedGlyphs) {
            val metrics = graphics.fontMetrics
            // drawString places the baseline, so adding the ascent puts the top of the glyph at
            // about v.
            graphics.drawString(char.toString(), glyph.u, glyph.v + metrics.ascent)

            glyphs[char] = glyph
        }

        if (debugMode) {
            createDebugImage(image)
        }

        // The image is handed to f_90987_.m_118495_ under the texture location; generated is set
        // only after this call returns.
        UMinecraft.getMinecraft().f_90987_.m_118495_(texture, UGraphics.getTexture(image))
        generated = true
    }

    private fun createDebugImage(image: BufferedImage) {
        val filename = "glyphs ${start.code}_${end.code} (${font.fontName}).png"
        // The file goes into the Fonts folder under modDirectory and is named by the range's code
        // points and the font name; the folder is created when absent.
        val file = File(MantleConstants.modDirectory, "Fonts").resolve(filename)
        if (!file.parentFile.exists() && !file.parentFile.mkdirs()) {
            throw IllegalStateException("Failed to create parent directories for file $filename")
        }

        ImageIO.write(image, "png", file)
    }
}
