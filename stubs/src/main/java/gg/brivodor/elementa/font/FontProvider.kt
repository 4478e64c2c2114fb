// Replacement for Elementa: a small working version written from the mod's calls.
package gg.brivodor.elementa.font

import gg.brivodor.universal.UMatrixStack
import java.awt.Color

interface FontProvider {
    fun getStringWidth(string: String, pointSize: Float): Float
    fun getStringHeight(string: String, pointSize: Float): Float
    fun drawString(
        matrixStack: UMatrixStack,
        string: String,
        color: Color,
        x: Float,
        y: Float,
        originalPointSize: Float,
        scale: Float,
        shadow: Boolean = true,
        shadowColor: Color? = null,
    )
}

/** Fixed-width font: 6 px a character and 9 px high at point size 10. */
object DefaultFontProvider : FontProvider {
    override fun getStringWidth(string: String, pointSize: Float) = string.length * 0.6f * pointSize
    override fun getStringHeight(string: String, pointSize: Float) = 0.9f * pointSize
    override fun drawString(
        matrixStack: UMatrixStack, string: String, color: Color, x: Float, y: Float,
        originalPointSize: Float, scale: Float, shadow: Boolean, shadowColor: Color?,
    ) {}
}
