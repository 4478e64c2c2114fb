package gg.fenredex.mod.client.gui

import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.image.ImageProvider
import gg.brivodor.universal.UMatrixStack
import java.awt.Color

/**
 * Fills an image's box with the stroke colour while the image loads.
 */
object MantleLoadingImage : ImageProvider {
    override fun drawImage(matrixStack: UMatrixStack, x: Double, y: Double, width: Double, height: Double, color: Color) {
        UIBlock.drawBlock(matrixStack, MantlePalette.stroke, x, y, x + width, y + height)
    }
}
