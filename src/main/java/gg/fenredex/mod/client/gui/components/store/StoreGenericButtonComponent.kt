/*
 * A block holding one text label, 3 pixels from the left and centred vertically. No colour is
 * passed to UIBlock, so the caller sets it. The width is the label's plus 6 pixels, 3 on each
 * side, and the height is the label's plus 3.
 */
package gg.fenredex.mod.client.gui.components.store

import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.constraints.ChildBasedMaxSizeConstraint
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.pixels
import gg.brivodor.elementa.dsl.plus
import gg.brivodor.elementa.dsl.provideDelegate
import gg.fenredex.mod.client.Mantle

/**
 * A text button; its colour is set by the caller.
 */
class StoreGenericButtonComponent(text: String) : UIBlock() {

    private val label by UIText(text).constrain {
        x = 3.pixels
        y = CenterConstraint()
        fontProvider = Mantle.bahnschriftFontProvider
    } childOf this

    init {
        constrain {
            width = ChildBasedSizeConstraint() + 6.pixels
            height = ChildBasedMaxSizeConstraint() + 3.pixels
        }
    }
}
