package gg.fenredex.mod.client.gui.components.interactions.modal

import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.percent
import gg.fenredex.mod.client.gui.MantlePalette

/**
 * Dims the whole window and takes every click while shown; its content is centred in it.
 */
class ModalComponent(private val onClose: () -> Unit = {}) : UIBlock(MantlePalette.overlay) {
    init {
        constrain {
            width = 100.percent
            height = 100.percent
        }
    }

    fun close() {
        hide(instantly = true)
        onClose()
    }
}
