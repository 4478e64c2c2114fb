/*
 * A primary-coloured block whose size follows its children plus fixed padding.
 */
package gg.fenredex.mod.client.gui.components.interactions

import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.constraints.ChildBasedMaxSizeConstraint
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.pixels
import gg.brivodor.elementa.dsl.plus
import gg.fenredex.mod.client.gui.MantlePalette

/**
 * A filled button sized to its content (usually a centred UIText) plus padding.
 */
class ButtonComponent : UIBlock(MantlePalette.primary) {
    init {
        constrain {
            // For example, a 40-pixel-wide label gives a 56-pixel button, 8 on each side if the
            // label is centred.
            width = ChildBasedSizeConstraint() + 16.pixels
            // 10 more than the tallest child, so 5 above and below a centred child.
            height = ChildBasedMaxSizeConstraint() + 10.pixels
        }
    }
}
