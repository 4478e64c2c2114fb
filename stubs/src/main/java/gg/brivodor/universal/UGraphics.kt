// Replacement for the universal layer (small working version written from the mod's calls).
package gg.brivodor.universal

import java.awt.image.BufferedImage
import net.minecraft.client.renderer.texture.AbstractTexture

object UGraphics {
    @JvmStatic
    fun getTexture(image: BufferedImage) = ReleasedDynamicTexture(image)

    fun directColor3f(red: Float, green: Float, blue: Float) {}
    fun enableDepth() {}
    fun disableDepth() {}
    fun depthFunc(func: Int) {}
    fun color4f(red: Float, green: Float, blue: Float, alpha: Float) {}
    fun enableBlend() {}
    fun disableBlend() {}
}

class ReleasedDynamicTexture(val image: BufferedImage) : AbstractTexture()
