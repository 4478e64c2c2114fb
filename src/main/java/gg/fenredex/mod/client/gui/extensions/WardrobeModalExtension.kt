/*
 * Adds a Wardrobe corner button 34 px down that opens a modal holding
 * WardrobeModalContentComponent. If the companion flag is set, the next initialize opens the modal
 * at once. While content exists, each render reads the wallet, the owned items and the equipped
 * cosmetics as one triple, and calls only the updates whose part differs from the triple last
 * shown. The content is destroyed and cleared both when the modal's callback runs and when the
 * screen closes.
 */
package gg.fenredex.mod.client.gui.extensions

import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.universal.UMatrixStack
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.gui.components.interactions.modal.ModalComponent
import gg.fenredex.mod.client.gui.components.wardrobe.WardrobeModalContentComponent
import gg.fenredex.mod.client.user.WalletManager
import gg.fenredex.mod.client.user.WardrobeCacheManager

/**
 * A Wardrobe button (top right, under the Store button) opening the wardrobe modal, which is kept
 * up to date with the wallet, the owned items and the self user's cosmetics.
 */
class WardrobeModalExtension : ScreenExtension() {
    private var content: WardrobeModalContentComponent? = null
    /**
     * Compared against on every render; reset each time the modal opens.
     */
    private var shown = current()

    override fun onScreenInitialize() {
        content = null
        addCornerButton("Wardrobe", 34, ::open)

        if (openOnInitialize) {
            // Cleared before opening, so only one initialization uses the flag.
            openOnInitialize = false
            open()
        }
    }

    private fun open() {
        val modal = ModalComponent { destroyContent() } childOf window
        // Recorded at open, so the first render does not push values the content was just built
        // with.
        shown = current()
        content = WardrobeModalContentComponent(modal).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
            width = ChildBasedSizeConstraint()
            height = ChildBasedSizeConstraint()
        } childOf modal
    }

    private fun destroyContent() {
        content?.destroy()
        content = null
    }

    private fun current() = Triple(
        WalletManager.wallet,
        WardrobeCacheManager.items,
        if (Mantle.hasSelfUser()) Mantle.selfUser.cosmetics else listOf(),
    )

    override fun onScreenRender(stack: UMatrixStack, mouseX: Int, mouseY: Int, tickDelta: Float) {
        val content = content ?: return
        val (wallet, wardrobe, equipped) = current()
        // Each part is compared by equality (data class, set, list), so an unchanged value built
        // anew triggers no update.
        if (wallet != shown.first) content.updateWallet(wallet)
        if (wardrobe != shown.second) content.updateWardrobe(wardrobe)
        if (equipped != shown.third) content.updateEquippedItems(equipped)
        // Recorded only after the updates, so the next render compares against what was just
        // pushed.
        shown = Triple(wallet, wardrobe, equipped)
    }

    override fun onScreenClose() = destroyContent()

    companion object {
        /**
         * Set by the key binding: the next pause screen opens with the wardrobe shown.
         */
        @Volatile
        var openOnInitialize = false
    }
}
