/*
 * Tracks one item drop across two callbacks. handleBeforeItemDrop saves the main-hand stack before
 * the drop changes it. handleItemDropped then posts ItemDropEvent with that stack and an amount.
 * Every exit from handleItemDropped clears the saved stack.
 */
package gg.fenredex.mod.mixin.hook.events

import gg.brivodor.universal.UMinecraft
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.events.ItemDropEvent
import gg.fenredex.mod.utils.HandSide
import gg.fenredex.mod.utils.TesterEnvironment
import gg.fenredex.mod.utils.getHandStack
import gg.fenredex.mod.utils.stackAmount
import gg.fenredex.mod.utils.isActuallyEmpty
import net.minecraft.world.item.ItemStack

object ItemDropEventHook {
    /**
     * Holds state shared between the two handlers; null means no snapshot has been taken for the
     * current drop.
     */
    private var currentStack: ItemStack? = null

    @JvmStatic
    fun handleBeforeItemDrop() {
        val player = UMinecraft.getPlayer() ?: run {
            TesterEnvironment.printIfTester("ItemDropEventHook#handleBeforeItemDrop: player is null!")
            return
        }

        // The stack is passed through m_41777_ before it is stored, so the snapshot holds what was
        // in hand before the drop.
        currentStack = player.getHandStack(HandSide.MAIN_HAND)?.m_41777_()
    }

    @JvmStatic
    fun handleItemDropped(dropAll: Boolean) {
        val player = UMinecraft.getPlayer() ?: run {
            TesterEnvironment.printIfTester("ItemDropEventHook#handleItemDropped: player is null!")
            currentStack = null
            return
        }

        // Without a snapshot, falls back to the live main-hand stack, which may already reflect
        // the drop.
        val currentStack = this.currentStack ?: player.getHandStack(HandSide.MAIN_HAND) ?: run {
            TesterEnvironment.printIfTester("ItemDropEventHook#handleItemDropped: currentStack is null!")
            this.currentStack = null
            return
        }

        if (currentStack.isActuallyEmpty) {
            TesterEnvironment.printIfTester("ItemDropEventHook#handleItemDropped: currentStack is empty!")
            this.currentStack = null
            return
        }

        // When dropAll is set, a stack of 16 reports 16; otherwise only one item is counted.
        val droppedAmount = if (dropAll) currentStack.stackAmount else 1

        TesterEnvironment.printIfTester("ItemDropEventHook#handleItemDropped: ItemDropEvent posted, currentStack=$currentStack, droppedAmount=$droppedAmount")
        Mantle.eventBus.post(ItemDropEvent(currentStack, droppedAmount))

        // Cleared so that a later drop without a fresh snapshot cannot reuse this stack.
        this.currentStack = null
    }
}
