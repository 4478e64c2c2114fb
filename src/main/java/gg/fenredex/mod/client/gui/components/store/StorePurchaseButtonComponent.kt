/*
 * Draws a store purchase button. It shows a gem icon followed by the price when not owned, or a
 * lone check mark on a green block when owned. The shared ownedState drives the background colour
 * and label text through mapped states. The width and the label's x position are chosen once from
 * isOwned at build time. After that, the onSetValue listener switches them, together with icon
 * visibility, between the two layouts.
 */
package gg.fenredex.mod.client.gui.components.store

import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.components.Window
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.constraints.ChildBasedMaxSizeConstraint
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.pixels
import gg.brivodor.elementa.dsl.plus
import gg.brivodor.elementa.dsl.provideDelegate
import gg.brivodor.elementa.state.State
import gg.brivodor.elementa.state.toConstraint
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.gui.components.icons.GemIconComponent
import java.awt.Color

class StorePurchaseButtonComponent(
    price: Int,
    private val ownedState: State<Boolean>
) : UIContainer() {

    private val background by UIBlock().constrain {
        // isOwned can be read here because it only reads ownedState, a constructor property that
        // is set before any body initializer runs.
        width = ChildBasedSizeConstraint(2F) + if (isOwned) 6.pixels else 3.pixels
        height = ChildBasedMaxSizeConstraint() + 3.pixels

        // The colour is a mapped state, so it follows ownedState on its own and the listener never
        // has to touch it.
        color = ownedState.map { owned ->
            if (owned) Color(46, 204, 113) else Color(33, 33, 33)
        }.toConstraint()
    } childOf this

    private val icon by GemIconComponent().constrain {
        x = 3.pixels
        y = CenterConstraint()
        width = 8.pixels
        height = 6.pixels
    } childOf background

    private val text by UIText(ownedState.map { owned ->
        if (owned) "✓" else price.toString()
    }).constrain {
        x = if (isOwned) 3.pixels else SiblingConstraint(3F)
        y = CenterConstraint()
        fontProvider = Mantle.bahnschriftFontProvider
    } childOf background

    /**
     * Setting this goes through ownedState.set, which fires the onSetValue listener registered in
     * init.
     */
    var isOwned: Boolean
        get() = ownedState.get()
        set(value) = ownedState.set(value)
    init {
        constraints.width = ChildBasedMaxSizeConstraint()
        constraints.height = ChildBasedMaxSizeConstraint()

        // The constraints above already pick the owned width and x, but the icon is still visible,
        // so the owned layout must also be applied here.
        if (isOwned) {
            configureOwnedState()
        }

        ownedState.onSetValue { ownedState ->
            /*
             * If the ownedState changes on a non client thread then
             * we want to enqueue a render operation in order to keep
             * everything running.
             */
            Window.enqueueRenderOperation {
                when (ownedState) {
                    true -> {
                        configureOwnedState()
                    }
                    // Restores the same not-owned width and x that the constraints above pick at
                    // build time, and shows the icon again.
                    false -> {
                        icon.unhide()
                        background.setWidth(ChildBasedSizeConstraint(2F) + 3.pixels)
                        text.setX(SiblingConstraint(3F))
                    }
                }
            }
        }
    }

    private fun configureOwnedState() {
        icon.hide(instantly = true)

        // The extra 6 pixels leave 3 pixels on each side of the label, which now starts at x = 3.
        background.setWidth(ChildBasedSizeConstraint(2F) + 6.pixels)

        // With the icon hidden, the text sits at the left edge of the background.
        text.setX(3.pixels)
    }
}
