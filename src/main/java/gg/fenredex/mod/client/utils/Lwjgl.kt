/*
 * Multiplies the stack by a quaternion in place and returns that stack for chaining.
 */
package gg.fenredex.mod.client.utils

import com.mojang.math.Quaternion
import gg.brivodor.universal.UMatrixStack

inline fun UMatrixStack.quatMul(quaternion: Quaternion): UMatrixStack {
    return apply { multiply(quaternion) }
}
