/*
 * Turns an item-take packet into an ItemPickupEvent on Mantle's event bus, but only when the local
 * player is the one receiving the item. handleItemPickup looks up both entity ids from the packet
 * in the current client world. It returns early when the world or either entity is missing, when
 * the taken entity is not an ItemEntity, when the receiver is not the LocalPlayer, or when the
 * stack count is zero or less. In tester environments each early return and each posted event
 * prints a message. The private extensions only give readable names to the packet's ids and the
 * entity's stack count.
 */
package gg.fenredex.mod.mixin.hook.events

import gg.brivodor.universal.UMinecraft
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.events.ItemPickupEvent
import gg.fenredex.mod.utils.TesterEnvironment
import gg.fenredex.mod.utils.stackAmount
import net.minecraft.client.player.LocalPlayer
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket
import net.minecraft.world.entity.item.ItemEntity

object ItemPickupEventHook {

    private val ClientboundTakeItemEntityPacket.itemEntityId: Int
        get() = this.m_133524_()

    private val ClientboundTakeItemEntityPacket.receivingEntityId: Int
        get() = this.m_133527_()

    /**
     * Reads the count from the entity's ItemStack through the shared stackAmount extension for
     * ItemStack.
     */
    private val ItemEntity.stackAmount: Int
        get() = this.m_32055_().stackAmount

    @JvmStatic
    fun handleItemPickup(packet: ClientboundTakeItemEntityPacket) {
        val world = UMinecraft.getWorld()
        if (world == null) {
            TesterEnvironment.printIfTester("ItemPickupEventHook#handleItemPickup: world is null!")
            return
        }

        val itemEntity = world.m_6815_(packet.itemEntityId)
        if (itemEntity == null) {
            TesterEnvironment.printIfTester("ItemPickupEventHook#handleItemPickup: itemEntity is null!")
            return
        }

        if (itemEntity !is ItemEntity) {
            TesterEnvironment.printIfTester("ItemPickupEventHook#handleItemPickup: itemEntity is not an item entity!")
            return
        }

        // The receiver is resolved only after the item entity passes its checks, so a bad item id
        // never reaches this lookup.
        val receivingEntity = world.m_6815_(packet.receivingEntityId)
        if (receivingEntity == null) {
            TesterEnvironment.printIfTester("ItemPickupEventHook#handleItemPickup: receivingEntity is null!")
            return
        }

        // Only pickups by the local player are reported
        if (receivingEntity !is LocalPlayer) {
            return
        }


        val stack = itemEntity.m_32055_()
        val amount = itemEntity.stackAmount
        // A zero or negative count posts nothing; a count of 3 posts an event with amount 3.
        if (amount <= 0) {
            return
        }

        TesterEnvironment.printIfTester("ItemPickupEventHook#handleItemPickup: ItemPickupEvent posted, stack=$stack, amount=$amount")

        Mantle.eventBus.post(ItemPickupEvent(stack, amount))
    }
}
