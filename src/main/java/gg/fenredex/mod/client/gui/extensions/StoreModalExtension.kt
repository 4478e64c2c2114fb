/*
 * Adds a Store button at the window's top right. A click opens a modal that lists StoreManager's
 * items in two columns under a header holding the title, the wallet and a close icon. On each
 * render the current WalletManager.wallet is compared with the wallet last shown, and a change is
 * pushed into the open content. The file also holds the corner-button helper that other extensions
 * use. That helper keeps a set of the extensions belonging to the newest screen, so a click on any
 * corner button does nothing while any of those extensions has a modal in its window.
 */
package gg.fenredex.mod.client.gui.extensions

import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.constraints.ChildBasedMaxSizeConstraint
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.minus
import gg.brivodor.elementa.dsl.percent
import gg.brivodor.elementa.dsl.pixels
import gg.brivodor.elementa.dsl.plus
import gg.brivodor.elementa.dsl.provideDelegate
import gg.brivodor.universal.UMatrixStack
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.gui.MantlePalette
import gg.fenredex.mod.client.gui.components.WalletComponent
import gg.fenredex.mod.client.gui.components.icons.CloseIconComponent
import gg.fenredex.mod.client.gui.components.interactions.ButtonComponent
import gg.fenredex.mod.client.gui.components.interactions.modal.ModalComponent
import gg.fenredex.mod.client.gui.components.interactions.modal.ModalContent
import gg.fenredex.mod.client.gui.components.store.StoreItemComponent
import gg.fenredex.mod.client.user.StoreManager
import gg.fenredex.mod.client.user.WalletEntity
import gg.fenredex.mod.client.user.WalletManager

/**
 * A Store button (top right) opening a modal of the store's items.
 */
class StoreModalExtension : ScreenExtension() {
    /**
     * Null while no modal is open; the modal's callback clears it, and render only reaches it
     * through ?.
     */
    private var content: StoreModalContent? = null
    /**
     * The wallet last pushed to the content, recorded on open so the first render does not push
     * the same wallet again.
     */
    private var shownWallet: WalletEntity? = null

    override fun onScreenInitialize() {
        // A new initialization starts with no modal, so any old content reference is dropped.
        content = null
        addCornerButton("Store", 6) {
            val modal = ModalComponent { content = null } childOf window
            // Taken before the content reads WalletManager.wallet itself, so if the wallet changes
            // between the two reads, the next render pushes the newer one.
            shownWallet = WalletManager.wallet
            content = StoreModalContent(modal).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
                width = ChildBasedSizeConstraint()
                height = ChildBasedSizeConstraint()
            } childOf modal
        }
    }

    override fun onScreenRender(stack: UMatrixStack, mouseX: Int, mouseY: Int, tickDelta: Float) {
        val wallet = WalletManager.wallet
        // WalletEntity is a data class, so this compares gem counts; a new object with the same
        // gems is not treated as a change.
        if (wallet != shownWallet) {
            shownWallet = wallet
            content?.updateWallet(wallet)
        }
    }
}

/**
 * The extensions of the newest screen with corner buttons: while one of them shows a modal, every
 * corner button does nothing (a click reaches the first extension with a hovered child).
 */
private val cornerButtonExtensions = mutableSetOf<ScreenExtension>()

/**
 * A labelled button at the window's top right, [y] pixels down, run by a left click.
 */
internal fun ScreenExtension.addCornerButton(text: String, y: Int, onClick: () -> Unit) {
    // Drops extensions that belong to another screen, so the set only ever holds extensions of the
    // screen being built now.
    cornerButtonExtensions.removeIf { it.screen != screen }
    // A set, so re-initializing the same extension does not add it twice.
    cornerButtonExtensions += this
    val button = ButtonComponent().constrain {
        // 6 px in from the window's right edge.
        x = 6.pixels(alignOpposite = true)
        this.y = y.pixels
    } childOf window
    labelOf(button, text)
    button.onMouseClick {
        // Looks for a direct ModalComponent child in every registered extension's window, so each
        // corner button is blocked while any sibling's modal is open.
        val modalShown = cornerButtonExtensions.any { ext -> ext.window.children.any { c -> c is ModalComponent } }
        if (it.mouseButton == 0 && !modalShown) onClick()
    }
}

/**
 * Centers the text inside the given button in the bahnschrift font and returns the new UIText.
 */
internal fun labelOf(button: UIBlock, text: String) = UIText(text).constrain {
    x = CenterConstraint()
    y = CenterConstraint()
    fontProvider = Mantle.bahnschriftFontProvider
} childOf button

private class StoreModalContent(override val modal: ModalComponent) : UIContainer(), ModalContent {
    /**
     * A snapshot taken when the content is built; a later load of StoreManager.items does not
     * reach a modal that is already open.
     */
    private val items = StoreManager.items

    private val background by UIBlock(MantlePalette.background).constrain {
        // Leaves 382 - 24 = 358 px for the item area, which holds columns at x 0 and x 182.
        width = 382.pixels
        height = ChildBasedSizeConstraint() + 24.pixels
    } childOf this

    private val header by UIContainer().constrain {
        width = 100.percent
        // Tallest header child plus 8 px.
        height = ChildBasedMaxSizeConstraint() + 8.pixels
    } childOf background

    private val title by UIText("Store").constrain {
        x = 12.pixels
        y = CenterConstraint()
        fontProvider = Mantle.bahnschriftFontProvider
    } childOf header

    private val closeButton by UIContainer().constrain {
        x = 12.pixels(alignOpposite = true)
        y = CenterConstraint()
        width = 6.pixels
        height = 6.pixels
    } childOf header

    private val closeIcon by CloseIconComponent().constrain {
        width = 100.percent
        height = 100.percent
    } childOf closeButton

    private val wallet by WalletComponent(WalletManager.wallet).constrain {
        // alignOpposite with padding 8 puts the wallet 8 px to the left of the previous sibling,
        // the close button.
        x = SiblingConstraint(8f, true)
        y = CenterConstraint()
    } childOf header

    private val separator by UIBlock(MantlePalette.stroke).constrain {
        x = CenterConstraint()
        // Directly under the header.
        y = SiblingConstraint()
        width = 100.percent - 24.pixels
        height = 1.pixels
    } childOf background

    // Two columns of items, 46 px a row
    private val itemsContainer by UIContainer().constrain {
        x = 12.pixels
        y = SiblingConstraint(12f)
        width = 100.percent - 24.pixels
        // (n + 1) / 2 rounds the row count up, and the trailing 6 px gap is dropped; 5 items give
        // 3 rows, so 3 * 46 - 6 = 132 px. With 0 items the result is -6, which the coerce turns
        // into 0.
        height = ((items.size + 1) / 2 * 46 - 6).coerceAtLeast(0).pixels
    } childOf background

    init {
        items.forEachIndexed { i, item ->
            StoreItemComponent(item.cosmetic, item.price).constrain {
                // Even indexes go to the left column and odd ones to the right; index 3 lands at x
                // 182, y 46.
                x = (i % 2 * 182).pixels
                y = (i / 2 * 46).pixels
            } childOf itemsContainer
        }

        closeButton.onMouseClick {
            if (it.mouseButton == 0) modal.close()
        }
    }

    /**
     * Passes the wallet on to the header's WalletComponent.
     */
    fun updateWallet(wallet: WalletEntity) = this.wallet.updateWallet(wallet)
}
