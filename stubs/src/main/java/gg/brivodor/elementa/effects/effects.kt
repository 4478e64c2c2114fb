// Replacement for Elementa: a small working version written from the mod's calls.
package gg.brivodor.elementa.effects

import gg.brivodor.elementa.UIComponent
import gg.brivodor.universal.UMatrixStack
import java.awt.Color

abstract class Effect {
    lateinit var boundComponent: UIComponent

    open fun setup() {}
    open fun beforeDraw(matrixStack: UMatrixStack) {}
    open fun beforeChildrenDraw(matrixStack: UMatrixStack) {}
    open fun afterDraw(matrixStack: UMatrixStack) {}
}

/** An outline of [width] px around the bound component; the stand-in renderer draws nothing. */
class OutlineEffect(var color: Color, var width: Float) : Effect()
