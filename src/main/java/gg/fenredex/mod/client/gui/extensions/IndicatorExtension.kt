/*
 * A screen extension that draws a box at the top left with two lines of text. onScreenInitialize
 * builds the box in the extension's window and binds each line to a state. onScreenRender rewrites
 * both states every frame from AuthenticationManager and LocalConnectionManager, so the lines
 * follow sign-in and the app link without any listener.
 */
package gg.fenredex.mod.client.gui.extensions

import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.constraints.ChildBasedMaxSizeConstraint
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.pixels
import gg.brivodor.elementa.dsl.plus
import gg.brivodor.elementa.state.BasicState
import gg.brivodor.universal.UMatrixStack
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.auth.AuthenticationManager
import gg.fenredex.mod.client.connection.LocalConnectionManager
import gg.fenredex.mod.client.gui.MantlePalette

/**
 * Shows, top left, whether the mod is signed in and the desktop app linked.
 */
class IndicatorExtension : ScreenExtension() {
    /**
     * Both states stay empty until the first render sets them.
     */
    private val authState = BasicState("")
    private val appState = BasicState("")

    override fun onScreenInitialize() {
        val box = UIBlock(MantlePalette.background).constrain {
            x = 6.pixels
            y = 6.pixels
            // Width is the wider line plus 12, which leaves 6 pixels on each side since the lines
            // sit at x 6.
            width = ChildBasedMaxSizeConstraint() + 12.pixels
            // Height is both lines plus the 3-pixel gap between them, plus 12 for 6 pixels above
            // and below.
            height = ChildBasedSizeConstraint(3f) + 12.pixels
        } childOf window
        for ((i, state) in listOf(authState, appState).withIndex()) {
            UIText(state).constrain {
                x = 6.pixels
                // The first line sits 6 pixels from the top, and the second 3 pixels under it.
                y = if (i == 0) 6.pixels else SiblingConstraint(3f)
                fontProvider = Mantle.bahnschriftFontProvider
            } childOf box
        }
    }

    override fun onScreenRender(stack: UMatrixStack, mouseX: Int, mouseY: Int, tickDelta: Float) {
        authState.set(if (AuthenticationManager.isAuthenticated()) "Mantle: signed in" else "Mantle: not signed in")
        appState.set(if (LocalConnectionManager.isConnected()) "App: linked" else "App: not linked")
    }
}
