/*
 * Builds a fixed-size wardrobe modal with a header (title, wallet, close icon), a column of three
 * slot pickers with a save button, and a player preview beside them. Construction clears preview
 * cosmetics and fills each slot from the self user's equipped cosmetics and the cached wardrobe
 * lists. It then hands every slot a map of the other slots. Save sends a PATCH on an IO coroutine;
 * on a 200 with a body it refreshes the user cache, reloads that player's cosmetics and replaces
 * the self user. Callers can later push new wallet, wardrobe or equipped data, and destroy clears
 * the previews again.
 */
package gg.fenredex.mod.client.gui.components.wardrobe

import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.constraints.ChildBasedMaxSizeConstraint
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.constraints.FillConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.basicHeightConstraint
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.minus
import gg.brivodor.elementa.dsl.percent
import gg.brivodor.elementa.dsl.pixels
import gg.brivodor.elementa.dsl.plus
import gg.brivodor.elementa.dsl.provideDelegate
import gg.brivodor.universal.UMatrixStack
import gg.brivodor.universal.UMinecraft
import gg.brivodor.universal.wrappers.UPlayer
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.cosmetics.CosmeticRegistry
import gg.fenredex.mod.client.cosmetics.EquippedCosmetic
import gg.fenredex.mod.client.gui.MantlePalette
import gg.fenredex.mod.client.gui.components.PlayerComponent
import gg.fenredex.mod.client.gui.components.WalletComponent
import gg.fenredex.mod.client.gui.components.icons.CloseIconComponent
import gg.fenredex.mod.client.gui.components.interactions.ButtonComponent
import gg.fenredex.mod.client.gui.components.interactions.modal.ModalComponent
import gg.fenredex.mod.client.gui.components.interactions.modal.ModalContent
import gg.fenredex.mod.client.user.BaseWardrobeItem
import gg.fenredex.mod.client.user.WalletEntity
import gg.fenredex.mod.client.user.WalletManager
import gg.fenredex.mod.client.user.WardrobeCacheManager
import gg.fenredex.mod.MantleConstants
import gg.fenredex.mod.client.auth.AuthenticationManager
import gg.fenredex.mod.client.notifications.Notification
import gg.fenredex.mod.client.notifications.NotificationManager
import gg.fenredex.mod.client.user.UserCacheManager
import gg.fenredex.mod.lib.okhttp3.MediaType.Companion.toMediaType
import gg.fenredex.mod.lib.okhttp3.Request
import gg.fenredex.mod.lib.okhttp3.RequestBody.Companion.toRequestBody
import gg.fenredex.mod.utils.buildJsonObject
import gg.fenredex.mod.utils.commonHttpClient
import gg.fenredex.mod.utils.executeAsync
import gg.fenredex.mod.utils.withAuth
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class WardrobeModalContentComponent(override val modal: ModalComponent): UIContainer(), ModalContent {

    private val background by UIBlock(MantlePalette.background).constrain {
        width = 382.pixels
        height = 247.pixels
    } childOf this

    private val headerContainer by UIContainer().constrain {
        width = 100.percent
        height = ChildBasedMaxSizeConstraint() + 8.pixels
    } childOf background

    private val headerText by UIText("Wardrobe").constrain {
        x = 12.pixels
        y = CenterConstraint()
        fontProvider = Mantle.bahnschriftFontProvider
    } childOf headerContainer

    private val headerRightContainer by UIContainer().constrain {
        x = 12.pixels(alignOpposite = true)
        y = CenterConstraint()
        width = ChildBasedSizeConstraint(8f)
        height = ChildBasedMaxSizeConstraint()
    } childOf headerContainer

    private val headerCloseButtonContainer by UIContainer().constrain {
        x = 0.pixels(alignOpposite = true)
        y = CenterConstraint()
        width = 6.pixels
        height = 6.pixels
    } childOf headerRightContainer

    private val headerCloseButtonIcon by CloseIconComponent().constrain {
        x = CenterConstraint()
        y = CenterConstraint()
        width = 100.percent
        height = 100.percent
    } childOf headerCloseButtonContainer

    private val headerWallet by WalletComponent(WalletManager.wallet).constrain {
        x = SiblingConstraint(8f, true)
        y = CenterConstraint()
    } childOf headerRightContainer

    private val separator by UIBlock(MantlePalette.stroke).constrain {
        x = CenterConstraint()
        y = SiblingConstraint()
        width = 100.percent - 24.pixels
        height = 1.pixels
    } childOf background

    private val contentContainer by UIContainer().constrain {
        x = 12.pixels
        y = SiblingConstraint()
        width = 100.percent - 24.pixels
        // Height is what remains after the header, the separator and a 12 px bottom margin; for
        // example, a 20 px header leaves 247 - 20 - 1 - 12 = 214 px.
        height = 100.percent - basicHeightConstraint { headerContainer.getHeight() + separator.getHeight() } - 12.pixels
    } childOf background

    private val slotsContainer by UIContainer().constrain {
        x = 15.pixels
        width = ChildBasedMaxSizeConstraint()
        height = ChildBasedSizeConstraint()
    } childOf contentContainer

    private val actualSlotContainer by UIContainer().constrain {
        y = 0.pixels
        width = ChildBasedMaxSizeConstraint()
        // Children are summed with 6 px gaps, and 21 px is added because the first slot is placed
        // 21 px below the top, which the sum alone would not count.
        height = ChildBasedSizeConstraint(6f) + 21.pixels
    } childOf slotsContainer

    private val slotsSaveButton by ButtonComponent().constrain {
        y = SiblingConstraint(6f)
        x = CenterConstraint()
    } childOf slotsContainer

    private val slotsSaveButtonText by UIText("Save Changes").constrain {
        x = CenterConstraint()
        y = CenterConstraint()
        fontProvider = Mantle.bahnschriftFontProvider
    } childOf slotsSaveButton

    private val playerContainer by UIContainer().constrain {
        x = SiblingConstraint(12f)
        y = 0.pixels
        // Takes the width left after the slot column, less 30 px, so the preview sits to the right
        // of the slots.
        width = FillConstraint() - 30.pixels
        // Matches the slot column's height so the preview is centred against the slots, not
        // against the whole content area.
        height = basicHeightConstraint { slotsContainer.getHeight() }
    } childOf contentContainer

    private val playerComponent by PlayerComponent(UMinecraft.player, true).constrain {
        x = CenterConstraint()
        y = CenterConstraint() + 15.pixels
        width = 75.percent
        height = 75.percent
    } childOf playerContainer

    /**
     * A LinkedHashMap keeps the insertion order 0, 1, 2, so the save payload and every loop below
     * visit slots in slot order.
     */
    private val slotComponents: MutableMap<Int, WardrobeSlotComponent> = LinkedHashMap()

    /**
     * The SupervisorJob keeps one failed save coroutine from cancelling the scope, so later clicks
     * can still launch saves.
     */
    private val saveScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    init {
        // Starts from an empty preview set so previews left from an earlier session do not show on
        // the player.
        CosmeticRegistry.clearPreviewCosmetics()

        headerCloseButtonContainer.onMouseClick { event ->
            if (event.mouseButton != 0) return@onMouseClick
            modal.close()
        }

        slotsSaveButton.onMouseClick { event ->
            if (event.mouseButton != 0) {
                return@onMouseClick
            }

            saveScope.launch {
                // With no token, a notification is pushed and no request is built.
                val token = AuthenticationManager.getJwt()
                if (token == null) {
                    NotificationManager.push(Notification("Error", "You must be logged in to save your wardrobe."))
                    return@launch
                }

                val request = Request.Builder()
                    .url("${MantleConstants.baseUrl}/wardrobe")
                    .patch(buildJsonObject {
                        // One entry per slot: "cape" for slot 0, "model<index>" for the others
                        for ((slotIndex, slotComponent) in slotComponents) {
                            // A slot with no selected item sends its key with a null value, so
                            // that slot is sent as empty.
                            addProperty(if (slotIndex == 0) "cape" else "model$slotIndex", slotComponent.selectedItem?.id)
                        }
                    }.toString().toRequestBody("application/json".toMediaType()))
                    .withAuth(token).build()

                val response = commonHttpClient.newCall(request).executeAsync()
                // The body is read before the response is closed because it cannot be read after
                // close.
                val body = response.body?.string()
                val responseCode = response.code

                response.close()

                if (responseCode == 200 && body != null) {
                    // If the body cannot be turned into a user, the save ends silently and no
                    // cache or self user is touched.
                    val updatedUser = UserCacheManager.createUser(body) ?: return@launch
                    // UUID.fromString throws on a malformed uuid string, which ends this coroutine
                    // before the cosmetics reload.
                    UserCacheManager.setCachedUser(UUID.fromString(updatedUser.uuid), updatedUser)

                    CosmeticRegistry.loadPlayerCosmetics(UUID.fromString(updatedUser.uuid))

                    Mantle.setSelfUser(updatedUser)
                }
            }
        }

        // Without a self user every slot starts with nothing equipped.
        val allSelfEquipped = if (Mantle.hasSelfUser()) Mantle.selfUser.cosmetics else listOf()
        val equippedCape = allSelfEquipped.firstOrNull { it.slot == "cape" }
        val equippedModels = allSelfEquipped.filter { it.slot.startsWith("model") }

        // Slot 0 is the cape slot; slots 1 and 2 are model slots matched to "model1" and "model2".
        for (i in 0..2) {
            val isCape = i == 0

            val equippedItem: EquippedCosmetic? = if (!isCape) {
                equippedModels.firstOrNull { it.slot == "model${i}" }
            } else {
                equippedCape
            }

            // Items are sorted by name first, and distinct then drops later duplicates while
            // keeping that sorted order.
            val validItems = (if (isCape) WardrobeCacheManager.cachedCapes else WardrobeCacheManager.cachedModels)
                .sortedBy { it.name }
                .distinct()

            val slotComponent by WardrobeSlotComponent(isCape, i, equippedItem, validItems).constrain {
                x = CenterConstraint()
                // The cape slot is pinned 21 px down, and each model slot stacks 6 px below the
                // slot before it.
                y = if (isCape) 21.pixels else SiblingConstraint(6f)
            } childOf actualSlotContainer

            slotComponents[i] = slotComponent
        }

        // Each slot gets its own new map without itself; for example, slot 1 receives slots 0 and
        // 2.
        for (slotEntry in slotComponents) {
            val otherSlots = mutableMapOf<Int, WardrobeSlotComponent>()
            otherSlots.putAll(slotComponents)
            otherSlots.remove(slotEntry.key)

            slotEntry.value.setOtherSlots(otherSlots)
        }
    }

    override fun draw(matrixStack: UMatrixStack) {
        if (UPlayer.hasPlayer()) {
            // The player is reassigned every frame, so the preview follows the current player
            // object and skips frames where none exists.
            UMinecraft.player?.let { playerComponent.setPlayer(it) }
        }

        super.draw(matrixStack)
    }

    fun updateWallet(wallet: WalletEntity) {
        headerWallet.updateWallet(wallet)
    }

    fun updateWardrobe(wardrobe: Set<BaseWardrobeItem>) {
        // Slot 0 receives only items typed "cape", and the other slots receive only items typed
        // "model".
        for ((i, component) in slotComponents) {
            val isCape = i == 0

            val items = if (isCape) {
                wardrobe.filter { it.type == "cape" }
            } else {
                wardrobe.filter { it.type == "model" }
            }

            component.updateWardrobe(items.toSet())
        }
    }

    fun updateEquippedItems(equippedItems: List<EquippedCosmetic>) {
        // Uses the same slot-to-key matching as construction: "cape" for slot 0, "model<index>"
        // for the others; a slot with no match gets null.
        for ((i, component) in slotComponents) {
            val isCape = i == 0
            val equipped = if (isCape) {
                equippedItems.firstOrNull { it.slot == "cape" }
            } else {
                equippedItems.firstOrNull { it.slot == "model${i}" }
            }
            component.updateEquippedCosmetic(equipped)
        }
    }

    fun destroy() {
        // Clears the preview cosmetics again so previews chosen in the modal do not outlive it.
        CosmeticRegistry.clearPreviewCosmetics()
    }

}
