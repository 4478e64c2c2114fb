/*
 * One wardrobe slot showing its label and the name of its current pick. The pick is kept in
 * selectedItem and mirrored into selectedName, which the name text reads. A left click cycles
 * through owned items not held by the sibling slots given to setOtherSlots, and sends the pick to
 * CosmeticRegistry's preview under this slot's key. updateWardrobe and updateEquippedCosmetic
 * change the list or the pick from outside; updateWardrobe leaves the current pick as it is.
 */
package gg.fenredex.mod.client.gui.components.wardrobe

import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.pixels
import gg.brivodor.elementa.dsl.provideDelegate
import gg.brivodor.elementa.state.BasicState
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.cosmetics.CosmeticRegistry
import gg.fenredex.mod.client.cosmetics.EquippedCosmetic
import gg.fenredex.mod.client.gui.MantlePalette
import gg.fenredex.mod.client.user.BaseWardrobeItem

/**
 * One wardrobe slot: slot 0 is the cape, 1 and 2 the models. A click picks the next owned item
 * that no other slot holds (after the last one, none) and previews it on the player.
 */
class WardrobeSlotComponent(
    isCape: Boolean,
    index: Int,
    equipped: EquippedCosmetic?,
    private var items: List<BaseWardrobeItem>,
) : UIBlock(MantlePalette.buttonsHighlight) {
    /**
     * For example, a non-cape slot with index 2 uses the key "model2".
     */
    private val slot = if (isCape) "cape" else "model$index"

    var selectedItem: BaseWardrobeItem? = equipped?.cosmetic
        private set

    /**
     * Empty until setOtherSlots is called, so until then a click treats every item as free.
     */
    private var otherSlots: Map<Int, WardrobeSlotComponent> = emptyMap()
    private val selectedName = BasicState(nameOf(selectedItem))

    private val label by UIText(if (isCape) "Cape" else "Model $index", shadow = false).constrain {
        x = 6.pixels
        y = 6.pixels
        fontProvider = Mantle.bahnschriftFontProvider
    } childOf this

    private val name by UIText(selectedName).constrain {
        x = 6.pixels
        y = SiblingConstraint(4f)
        fontProvider = Mantle.bahnschriftFontProvider
    } childOf this

    init {
        constrain {
            width = 130.pixels
            height = 36.pixels
        }

        onMouseClick {
            if (it.mouseButton != 0) return@onMouseClick

            // Items held by the other slots are left out, so two slots never pick the same item by
            // clicking.
            val taken = otherSlots.values.mapNotNull { slot -> slot.selectedItem?.id }
            val free = items.filter { item -> item.id !in taken }
            // With items A, B, C and B held elsewhere, free is [A, C]: holding A picks C, holding
            // C gives index 2 and so null ("None"), and holding nothing or an item not in free
            // gives index 0, the first free item.
            select(free.getOrNull(free.indexOfFirst { item -> item.id == selectedItem?.id } + 1))
            // Called after select, so the preview gets the new pick; a null pick hides this slot's
            // equipped cosmetic while the preview is drawn.
            CosmeticRegistry.setPreviewCosmetic(slot, selectedItem)
        }
    }

    fun setOtherSlots(slots: Map<Int, WardrobeSlotComponent>) {
        otherSlots = slots
    }

    fun updateWardrobe(wardrobe: Set<BaseWardrobeItem>) {
        // Sorted by name, so clicks step through the items in alphabetical order.
        items = wardrobe.sortedBy { it.name }
    }

    fun updateEquippedCosmetic(equipped: EquippedCosmetic?) = select(equipped?.cosmetic)

    private fun select(item: BaseWardrobeItem?) {
        selectedItem = item
        selectedName.set(nameOf(item))
    }

    private fun nameOf(item: BaseWardrobeItem?) = item?.name ?: "None"
}
