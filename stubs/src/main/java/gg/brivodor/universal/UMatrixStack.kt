// Replacement for the universal layer (small working version written from the mod's calls).
package gg.brivodor.universal

import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.math.Quaternion

class UMatrixStack(val mc: PoseStack = PoseStack()) {
    /**
     * Gives a new empty stack, while the real fork copies the current matrices.
     */
    fun fork() = UMatrixStack()
    fun translate(x: Float, y: Float, z: Float) = translate(x.toDouble(), y.toDouble(), z.toDouble())
    fun translate(x: Double, y: Double, z: Double) = mc.m_85837_(x, y, z)
    fun scale(x: Float, y: Float, z: Float) = mc.m_85841_(x, y, z)
    fun rotate(angle: Float, x: Float, y: Float, z: Float) {}
    fun multiply(q: Quaternion) {}
    fun push() = mc.m_85836_()
    fun pop() = mc.m_85849_()
    inline fun runWithGlobalState(block: () -> Unit) = block()
}
