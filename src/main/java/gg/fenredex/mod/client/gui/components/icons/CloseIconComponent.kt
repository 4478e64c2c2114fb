/*
 * Draws an X as white blocks on a 5 by 5 grid, one per diagonal cell, each a fifth of the
 * component's size.
 */
package gg.fenredex.mod.client.gui.components.icons

import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.percent
import java.awt.Color

/**
 * An X of five squares a diagonal, scaled to the component's size.
 */
class CloseIconComponent : UIContainer() {
    init {
        for (i in 0..4) {
            // setOf drops the repeat on the middle row, where both diagonals meet at column 2, so
            // 9 blocks are added rather than 10.
            for (column in setOf(i, 4 - i)) {
                UIBlock(Color.WHITE).constrain {
                    x = (column * 20).percent
                    y = (i * 20).percent
                    width = 20.percent
                    height = 20.percent
                } childOf this
            }
        }
    }
}
