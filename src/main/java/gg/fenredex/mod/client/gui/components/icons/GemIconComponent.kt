/*
 * Draws a gem as five stacked, centred rows, each a fifth of the height and with its own width.
 */
package gg.fenredex.mod.client.gui.components.icons

import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.percent
import java.awt.Color

/**
 * A cut gem drawn as rows of blocks: a flat crown, then a point.
 */
class GemIconComponent : UIContainer() {
    init {
        // Widths are percentages of the component: half at the top, full on the second row, then
        // narrowing to a quarter at the bottom.
        listOf(50, 100, 75, 50, 25).forEachIndexed { row, rowWidth ->
            UIBlock(Color(86, 204, 242)).constrain {
                x = CenterConstraint()
                y = (row * 20).percent
                width = rowWidth.percent
                height = 20.percent
            } childOf this
        }
    }
}
