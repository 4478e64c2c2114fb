/*
 * Shared GUI colours as RGB, or RGBA, java.awt.Color values.
 */
package gg.fenredex.mod.client.gui

import java.awt.Color

object MantlePalette {
    val background = Color(24, 24, 27)
    val stroke = Color(63, 63, 70)
    val primary = Color(99, 102, 241)
    val buttonsHighlight = Color(39, 39, 42)
    /**
     * Black at alpha 140 out of 255, about 55% opaque.
     */
    val overlay = Color(0, 0, 0, 140)
    val TRANSPARENT = Color(0, 0, 0, 0)
}
