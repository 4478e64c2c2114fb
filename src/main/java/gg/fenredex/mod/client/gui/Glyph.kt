package gg.fenredex.mod.client.gui

import net.minecraft.resources.ResourceLocation

/**
 * Holds the positions of the glyph in the respective font map's texture
 */
data class Glyph(
    val u: Float,
    val v: Float,
    val width: Int,
    val height: Int,

    val texture: ResourceLocation,
    val map: GlyphMap,
)
