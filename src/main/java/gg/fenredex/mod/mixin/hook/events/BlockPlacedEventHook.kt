/*
 * Turns a block-interaction callback into a BlockPlacedEvent. It checks for a world, takes the
 * stack in the given hand and requires that stack's item to be a BlockItem. It posts the block
 * taken from that item with meta 0. Every failed check returns early, logs only in the tester
 * environment and posts nothing.
 */
package gg.fenredex.mod.mixin.hook.events

import gg.brivodor.universal.UMinecraft
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.events.BlockPlacedEvent
import gg.fenredex.mod.utils.HandSide
import gg.fenredex.mod.utils.TesterEnvironment
import gg.fenredex.mod.utils.getHandStack
import net.minecraft.client.player.LocalPlayer
import net.minecraft.world.item.BlockItem
import net.minecraft.world.item.ItemStack

object BlockPlacedEventHook {
    @JvmStatic
    fun handleBlockInteraction(player: LocalPlayer, hand: HandSide) {
        val world = UMinecraft.getWorld() ?: run {
            TesterEnvironment.printIfTester("BlockPlacedEventHook#handleBlockInteraction: world is null!")
            return
        }

        // getHandStack may return null; in that case no event is posted.
        val stack = player.getHandStack(hand) ?: run {
            TesterEnvironment.printIfTester("BlockPlacedEventHook#handleBlockInteraction: stack is null!")
            return
        }

        // Items that are not BlockItems, for example tools or food, stop here, so only
        // interactions holding a placeable block item reach the event bus.
        val item = stack.m_41720_() as? BlockItem
        if (item == null) {
            TesterEnvironment.printIfTester("BlockPlacedEventHook#handleBlockInteraction: item is not a block item!")
            return
        }

        val meta = getMetaValue(item, stack)

        TesterEnvironment.printIfTester("BlockPlacedEventHook#handleBlockInteraction: BlockPlacedEvent posted, block=${item.m_40614_()}, meta=$meta")
        // m_40614_ is called again here rather than stored, so the logged block and the posted
        // block come from separate calls.
        Mantle.eventBus.post(BlockPlacedEvent(item.m_40614_(), meta))
    }

    @Suppress("unused")
    private fun getMetaValue(blockItem: BlockItem, stack: ItemStack): Int {
        // Item metadata is not read; always 0
        return 0
    }
}
