// Replacement for the universal layer (small working version written from the mod's calls).
package gg.brivodor.universal

import java.awt.Color
import java.awt.image.BufferedImage
import net.minecraft.client.renderer.texture.AbstractTexture
import net.minecraft.resources.ResourceLocation

object UGraphics {
    @JvmStatic
    fun getTexture(image: BufferedImage) = ReleasedDynamicTexture(image)

    /**
     * These state calls and the vertex chain below do nothing in this stub, while the real layer
     * sets the GL state and draws.
     */
    fun directColor3f(red: Float, green: Float, blue: Float) {}
    fun enableDepth() {}
    fun disableDepth() {}
    fun depthFunc(func: Int) {}
    fun color4f(red: Float, green: Float, blue: Float, alpha: Float) {}
    fun enableBlend() {}
    fun disableBlend() {}
    fun bindTexture(textureUnit: Int, location: ResourceLocation) {}

    fun getFromTessellator() = this
    fun beginWithDefaultShader(mode: DrawMode, format: CommonVertexFormats) = this
    fun pos(stack: UMatrixStack, x: Double, y: Double, z: Double) = this
    fun tex(u: Double, v: Double) = this
    fun color(color: Color) = this
    fun endVertex() = this
    fun drawDirect() {}

    enum class DrawMode { QUADS }
    enum class CommonVertexFormats { POSITION_TEXTURE_COLOR }
}

class ReleasedDynamicTexture(val image: BufferedImage) : AbstractTexture()
