/*
 * Builds a welcome popup on a screen at its first render, but only if several things hold: no
 * popup has been built since the last initialize, nobody has dismissed it this run, there is a
 * self user, and that user's onboarding is incomplete. The popup is a centered modal with a title,
 * a wrapped hint, a Download button and a close icon. The `popup` field is per instance and is
 * reset on initialize. The `dismissed` flag lives in the companion, so every instance shares it;
 * once the modal's callback sets it, no screen builds the popup again.
 */
package gg.fenredex.mod.client.gui.extensions

import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.components.UIWrappedText
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.minus
import gg.brivodor.elementa.dsl.percent
import gg.brivodor.elementa.dsl.pixels
import gg.brivodor.elementa.dsl.plus
import gg.brivodor.universal.UMatrixStack
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.gui.MantlePalette
import gg.fenredex.mod.client.gui.components.icons.CloseIconComponent
import gg.fenredex.mod.client.gui.components.interactions.ButtonComponent
import gg.fenredex.mod.client.gui.components.interactions.modal.ModalComponent

/**
 * On the title screen, while the self user's onboarding is incomplete, a popup (until closed once)
 * pointing to the download page.
 */
class StartupPopupExtension : ScreenExtension() {
    /**
     * Null until this screen's popup is built, which keeps the render check to one build per
     * initialization.
     */
    private var popup: ModalComponent? = null

    override fun onScreenInitialize() {
        // Cleared so that a freshly initialized screen may build its popup again, unless it was
        // dismissed.
        popup = null
    }

    override fun onScreenRender(stack: UMatrixStack, mouseX: Int, mouseY: Int, tickDelta: Float) {
        // hasSelfUser is checked before selfUser is read, and the || short-circuits, so selfUser
        // is never touched when there is none.
        if (popup != null || dismissed || !Mantle.hasSelfUser() || Mantle.selfUser.onboardingComplete) return

        // The callback handed to the modal is what sets the shared dismissed flag.
        val modal = ModalComponent { dismissed = true } childOf window
        popup = modal
        val box = UIBlock(MantlePalette.background).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
            width = 200.pixels
            // Sums the children's heights with 8 px between them, then adds 24 px for a 12 px
            // margin above and below.
            height = ChildBasedSizeConstraint(8f) + 24.pixels
        } childOf modal
        UIText("Welcome to Mantle").constrain {
            x = 12.pixels
            y = 12.pixels
            fontProvider = Mantle.bahnschriftFontProvider
        } childOf box
        UIWrappedText("Finish setting up your account in the Mantle app.").constrain {
            x = 12.pixels
            // Placed 8 px below the previous sibling, the title.
            y = SiblingConstraint(8f)
            // Box width less the two 12 px margins: 200 - 24 = 176 px.
            width = 100.percent - 24.pixels
            fontProvider = Mantle.bahnschriftFontProvider
        } childOf box
        val download = ButtonComponent().constrain {
            x = 12.pixels
            y = SiblingConstraint(8f)
        } childOf box
        labelOf(download, "Download")
        download.onMouseClick {
            if (it.mouseButton == 0) Mantle.openDownloadPage()
        }
        val close = UIContainer().constrain {
            // alignOpposite measures from the right edge, so the icon sits 12 px in from the box's
            // right side.
            x = 12.pixels(alignOpposite = true)
            y = 12.pixels
            width = 6.pixels
            height = 6.pixels
        } childOf box
        CloseIconComponent().constrain {
            width = 100.percent
            height = 100.percent
        } childOf close
        close.onMouseClick {
            if (it.mouseButton == 0) modal.close()
        }
    }

    companion object {
        /**
         * Kept in the companion, so it is shared by all instances and survives new screens for the
         * whole run.
         */
        private var dismissed = false
    }
}
