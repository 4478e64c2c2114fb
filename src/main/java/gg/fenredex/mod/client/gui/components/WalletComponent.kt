/*
 * Shows a wallet's gem count beside the gem icon. The count lives in a BasicState that the text is
 * mapped from, so updateWallet only sets the state and the label then shows the new number. The
 * container sizes itself to its two children, with a 3-pixel gap between them.
 */
package gg.fenredex.mod.client.gui.components

import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.constraints.ChildBasedMaxSizeConstraint
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.pixels
import gg.brivodor.elementa.dsl.provideDelegate
import gg.brivodor.elementa.state.BasicState
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.gui.components.icons.GemIconComponent
import gg.fenredex.mod.client.user.WalletEntity

/**
 * The gem balance of a wallet, with the gem icon.
 */
class WalletComponent(wallet: WalletEntity) : UIContainer() {
    private val gems = BasicState(wallet.gems)

    /**
     * The icon is 8 by 6 pixels and centred vertically against the text.
     */
    private val icon by GemIconComponent().constrain {
        y = CenterConstraint()
        width = 8.pixels
        height = 6.pixels
    } childOf this

    private val text by UIText(gems.map { it.toString() }).constrain {
        // SiblingConstraint(3f) places the text 3 pixels to the right of the icon.
        x = SiblingConstraint(3f)
        y = CenterConstraint()
        fontProvider = Mantle.bahnschriftFontProvider
    } childOf this

    init {
        constrain {
            // Width is the children's widths summed plus the 3-pixel padding; height is the taller
            // child.
            width = ChildBasedSizeConstraint(3f)
            height = ChildBasedMaxSizeConstraint()
        }
    }

    fun updateWallet(wallet: WalletEntity) = gems.set(wallet.gems)
}
