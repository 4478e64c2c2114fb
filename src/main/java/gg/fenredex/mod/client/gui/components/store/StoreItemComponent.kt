/*
 * Shows one store cosmetic as a tile with its image, a shortened name and a purchase button, and
 * runs a two-step purchase. A click on the purchase button swaps it for Cancel and Confirm
 * buttons; Confirm becomes clickable after 500 ms, and the pair reverts after another five
 * seconds. A confirmed click launches a POST on a shared IO coroutine scope, which either updates
 * the wallet, the wardrobe cache and the button's owned flag or pushes a notification. The click
 * handlers and timers coordinate through purchaseConfirmationClickableState and
 * purchaseConfirmationDelayId, and visibility changes are queued as Window render operations.
 */
package gg.fenredex.mod.client.gui.components.store

import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.components.UIImage
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.components.Window
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.constraints.ChildBasedMaxSizeConstraint
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.coerceAtLeast
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.effect
import gg.brivodor.elementa.dsl.pixels
import gg.brivodor.elementa.dsl.provideDelegate
import gg.brivodor.elementa.dsl.toConstraint
import gg.brivodor.elementa.effects.OutlineEffect
import gg.brivodor.elementa.state.BasicState
import gg.brivodor.elementa.state.toConstraint
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.cosmetics.BaseCosmetic
import gg.fenredex.mod.client.gui.MantleLoadingImage
import gg.fenredex.mod.client.gui.MantlePalette
import gg.fenredex.mod.client.notifications.Notification
import gg.fenredex.mod.client.notifications.NotificationManager
import gg.fenredex.mod.client.user.WalletManager
import gg.fenredex.mod.client.user.WardrobeCacheManager
import gg.fenredex.mod.MantleConstants
import gg.fenredex.mod.client.auth.AuthenticationManager
import gg.fenredex.mod.lib.okhttp3.MediaType.Companion.toMediaType
import gg.fenredex.mod.lib.okhttp3.Request
import gg.fenredex.mod.lib.okhttp3.RequestBody.Companion.toRequestBody
import gg.fenredex.mod.utils.add
import gg.fenredex.mod.utils.buildJsonObject
import gg.fenredex.mod.utils.commonHttpClient
import gg.fenredex.mod.utils.executeAsync
import gg.fenredex.mod.utils.maybeGetJsonObject
import gg.fenredex.mod.utils.maybeGetString
import gg.fenredex.mod.utils.parseJson
import gg.fenredex.mod.utils.withAuth
import java.awt.Color
import java.net.URL
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class StoreItemComponent(
    private val item: BaseCosmetic,
    price: Int,
) : UIBlock(MantlePalette.background) {
    /**
     * Stops any running timeout and disables Confirm before the 500 ms delay, so a repeated click
     * restarts the confirmation window instead of leaving an old timeout to fire.
     */
    private fun startConfirmation() {
        Window.enqueueRenderOperation {
            if (purchaseConfirmationDelayId != null) {
                stopDelay(purchaseConfirmationDelayId!!)
            }

            if (purchaseConfirmationClickableState.get()) {
                purchaseConfirmationClickableState.set(false)
            }

            purchaseButton.hide(true)
            purchaseConfirmationContainer.unhide(true)

            startDelay(500) {
                startConfirmationTimeout(this)
            }
        }
    }

    /**
     * Called from Cancel, from the timeout and at the end of a purchase; clearing the stored delay
     * id keeps a pending timeout from running this again later.
     */
    private fun cancelConfirmation() {
        Window.enqueueRenderOperation {
            purchaseButton.unhide(true)
            purchaseConfirmationContainer.hide(true)
            purchaseConfirmationClickableState.set(false)

            if (purchaseConfirmationDelayId != null) {
                stopDelay(purchaseConfirmationDelayId!!)
                purchaseConfirmationDelayId = null
            }
        }
    }

    /**
     * Read once from the wardrobe cache when the tile is built and handed to the purchase button.
     */
    private val isOwned = BasicState(WardrobeCacheManager.isCached(item.id))

    // Item image/icon
    private val imageBackground by UIBlock(Color.WHITE.darker())
        .constrain {
            width = 40.pixels
            height = 40.pixels
        } effect OutlineEffect(item.rarity.color, 1f) childOf this

    /**
     * Prefers the large render URL and falls back to the small one; the image loads off-thread
     * with MantleLoadingImage shown meanwhile, and with no URL the future completes exceptionally
     * with a message naming the item id.
     */
    private fun createImage() : UIImage {
        val url = item.renderUrls.large ?: item.renderUrls.small
        val image = if (url != null) {
            val future = CompletableFuture.supplyAsync {
                UIImage.get(URL(url))
            }
            UIImage(future, MantleLoadingImage)
        } else {
            val future = CompletableFuture.supplyAsync {
                throw IllegalStateException("No image was found for ${item.id}")
            }
            UIImage(future)
        }

        return image.constrain {
            width = 40.pixels
            height = 40.pixels
        } childOf imageBackground
    }

    /**
     * Must stay below imageBackground, because createImage attaches the image to it and property
     * initializers run in declaration order.
     */
    private var image by createImage()

    // Item name and button container
    private val container by UIContainer()
        .constrain {
            x = SiblingConstraint(6f)
            y = CenterConstraint()
            width = ChildBasedMaxSizeConstraint()
            height = ChildBasedSizeConstraint()
        }.childOf(this)

    // Item name
    private val name by run {
        // A 25-character name becomes its first 20 characters plus "...", while a name of exactly
        // 20 characters is shown unchanged.
        val truncatedText = item.name.take(ITEM_NAME_MAXIMUM_LENGTH)

        val formattedTruncatedText = when {
            item.name.length > ITEM_NAME_MAXIMUM_LENGTH -> "$truncatedText..."
            else -> truncatedText
        }

        UIText(formattedTruncatedText, shadow = false)
            .constrain {
                fontProvider = Mantle.bahnschriftFontProvider
            } childOf container
    }

    // Purchase button
    private val purchaseButton by StorePurchaseButtonComponent(price, isOwned).constrain {
        y = SiblingConstraint(4f)
    } childOf container

    // Purchase confirmation buttons
    private val purchaseConfirmationClickableState = BasicState(false)
    /**
     * Id of the running five-second timeout, kept so that a restart or a cancel can stop it.
     */
    private var purchaseConfirmationDelayId: Int? = null

    private val purchaseConfirmationContainer by UIContainer()
        .constrain {
            y = SiblingConstraint(4f)
            width = ChildBasedSizeConstraint(4f)
            height = ChildBasedMaxSizeConstraint()
        } childOf container

    private val purchaseCancelButton by StoreGenericButtonComponent("Cancel").constrain {
        color = MantlePalette.stroke.toConstraint()
    } childOf purchaseConfirmationContainer

    private val purchaseConfirmButton by StoreGenericButtonComponent("Confirm").constrain {
        x = SiblingConstraint(4f)
        // Mapped through purchaseConfirmButtonColor, so Confirm shows the primary color while
        // clickable and the stroke color otherwise.
        color = purchaseConfirmationClickableState.map(purchaseConfirmButtonColor).toConstraint()
    } childOf purchaseConfirmationContainer

    init {
        constrain {
            // Width is the children's total plus 6 px, never below 176 px.
            width = (ChildBasedSizeConstraint(6f) coerceAtLeast 176.pixels)
            height = ChildBasedMaxSizeConstraint()
        }
        onMouseEnter(onMouseEnterHandler)
            .onMouseLeave(onMouseLeaveHandler)

        // The confirmation pair starts hidden, and only startConfirmation reveals it.
        purchaseConfirmationContainer.hide(true)

        purchaseButton.onMouseClick {
            // Only the left mouse button (0) starts a purchase, and owned items ignore clicks.
            if (it.mouseButton != 0 || purchaseButton.isOwned) {
                return@onMouseClick
            }

            // Funds are checked before confirming: a price of 300 against 250 gems pushes a
            // notification, and no confirmation is shown.
            if (price > WalletManager.wallet.gems) {
                sendInsufficientFundsNotification()
                return@onMouseClick
            }

            startConfirmation()
        }

        purchaseConfirmButton.onMouseClick {
            // The clickable-state check rejects clicks during the first 500 ms, after the timeout
            // and while a request is running.
            if (it.mouseButton != 0 || purchaseButton.isOwned || !purchaseConfirmationClickableState.get()) {
                return@onMouseClick
            }

            purchaseScope.launch {
                purchaseItemCoroutine(this@StoreItemComponent)
            }
        }

        purchaseCancelButton.onMouseClick {
            if (it.mouseButton != 0) {
                return@onMouseClick
            }

            cancelConfirmation()
        }
    }

    // Utilities
    private fun sendInsufficientFundsNotification() {
        NotificationManager.push(
            Notification("Insufficient funds", "You don't have enough Mantle Gems to purchase this item.")
        )
    }

    private companion object {
        private const val ITEM_NAME_MAXIMUM_LENGTH = 20
        private const val CONFIRMATION_TIMEOUT = 5000L

        /**
         * Shared by every tile; the SupervisorJob keeps one failed purchase coroutine from
         * cancelling the scope for the others.
         */
        val purchaseScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        val purchaseConfirmButtonColor: (Boolean) -> Color = { if (it) MantlePalette.primary else MantlePalette.stroke }
        val onMouseEnterHandler: UIComponent.() -> Unit = { setColor(MantlePalette.buttonsHighlight.toConstraint()) }
        val onMouseLeaveHandler: UIComponent.() -> Unit = { setColor(MantlePalette.background.toConstraint()) }

        /**
         * Runs once the 500 ms delay ends: it enables Confirm and stores the id of a 5000 ms delay
         * that reverts the tile.
         */
        fun startConfirmationTimeout(component: StoreItemComponent) {
            component.purchaseConfirmationClickableState.set(true)
            component.purchaseConfirmationDelayId = component.startDelay(CONFIRMATION_TIMEOUT) {
                component.cancelConfirmation()
            }
        }

        /**
         * Buys the item with the token; the store's answer sets the wallet, or says why it refused.
         */
        suspend fun purchaseItemCoroutine(component: StoreItemComponent) {
            // Cleared before the request so that further Confirm clicks fail the guard until
            // cancelConfirmation finishes.
            component.purchaseConfirmationClickableState.set(false)
            val request = Request.Builder()
                .url("${MantleConstants.baseUrl}/store/purchase")
                .post(buildJsonObject { add("id", component.item.id) }.toString().toRequestBody("application/json".toMediaType()))
                .withAuth(AuthenticationManager.getJwt() ?: "")
                .build()
            val response = commonHttpClient.newCall(request).executeAsync()
            // The body is read before the response is closed; a missing body or one that is not a
            // JSON object leaves json null.
            val json = response.body?.string()?.parseJson()?.takeIf { it.isJsonObject }?.asJsonObject
            response.close()

            // Only status 200 counts as success; the wallet is replaced only if the response
            // carries a wallet object, but the item is cached and marked owned either way, while
            // other statuses show the server's "error" text or a default message.
            if (response.code == 200) {
                json?.maybeGetJsonObject("wallet")?.let { WalletManager.wallet = WalletManager.createWallet(it) }
                WardrobeCacheManager.items += component.item
                component.purchaseButton.isOwned = true
            } else {
                NotificationManager.push(
                    Notification("Purchase failed", json?.maybeGetString("error") ?: "The store refused this purchase.")
                )
            }
            // Runs after either outcome on the IO thread; cancelConfirmation queues its UI changes
            // as a render operation, so the tile's visibility is not changed from this thread.
            component.cancelConfirmation()
        }
    }
}
