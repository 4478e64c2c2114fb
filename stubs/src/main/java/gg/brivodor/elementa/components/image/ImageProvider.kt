// Replacement for Elementa: a small working version written from the mod's calls.
package gg.brivodor.elementa.components.image

import gg.brivodor.universal.UMatrixStack
import java.awt.Color

interface ImageProvider {
    fun drawImage(matrixStack: UMatrixStack, x: Double, y: Double, width: Double, height: Double, color: Color)
}

/** Shown while an image loads when no other loading image is given; draws nothing. */
object DefaultLoadingImage : ImageProvider {
    override fun drawImage(matrixStack: UMatrixStack, x: Double, y: Double, width: Double, height: Double, color: Color) {}
}
