/*
 * Checks that the mixin hook entry points turn gameplay actions into events that end up as
 * statistics on the API server, and that they post nothing when a needed condition is absent. Each
 * test instance builds a tiny world: stone and apple are registered, a ClientLevel and a
 * LocalPlayer are installed on the Minecraft instance, and a stone block sits at one position. The
 * hooks are called directly, in the order the mixins would call them.
 */
package gg.fenredex.mod.client.statistics

import com.mojang.authlib.GameProfile
import dev.deftu.eventbus.on
import gg.fenredex.mod.TestHarness
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.events.AuthEvent
import gg.fenredex.mod.client.events.BlockBrokenEvent
import gg.fenredex.mod.client.events.BlockPlacedEvent
import gg.fenredex.mod.client.events.EntityKillEvent
import gg.fenredex.mod.client.events.ItemDropEvent
import gg.fenredex.mod.client.events.ItemPickupEvent
import gg.fenredex.mod.mixin.hook.events.BlockBrokenEventHook
import gg.fenredex.mod.mixin.hook.events.BlockPlacedEventHook
import gg.fenredex.mod.mixin.hook.events.ItemDropEventHook
import gg.fenredex.mod.mixin.hook.events.ItemPickupEventHook
import gg.fenredex.mod.utils.HandSide
import java.util.UUID
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.player.LocalPlayer
import net.minecraft.client.player.RemotePlayer
import net.minecraft.core.BlockPos
import net.minecraft.core.Registry
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.item.BlockItem
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockState
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class StatisticsTest {
    /**
     * Registers a stone block with its BlockItem and an apple item, so the statistics name their
     * material as stone and apple.
     */
    private val stone = Registry.m_122961_(Registry.f_122824_, "stone", Block())
    private val stoneItem = Registry.m_122961_(Registry.f_122827_, "stone", BlockItem(stone))
    private val apple = Registry.m_122961_(Registry.f_122827_, "apple", Item())
    private val level = ClientLevel().also { TestHarness.mc.f_91073_ = it }
    private val player = LocalPlayer(level, GameProfile(UUID.randomUUID(), "Steve")).also {
        TestHarness.mc.f_91074_ = it
        level.entities += it
    }
    private val pos = BlockPos(1, 2, 3).also { level.blocks[it] = BlockState(stone) }

    /**
     * Puts the stack in the player's main hand and returns it, so a test can still change its
     * count afterwards.
     */
    private fun hold(stack: ItemStack) = stack.also { player.equipment[EquipmentSlot.MAINHAND] = it }

    // As Mixin_PacketEvents calls the hook, with an item entity of this stack in the world.
    private fun pickUp(stack: ItemStack, by: Int = player.m_142049_()) =
        ItemPickupEventHook.handleItemPickup(ClientboundTakeItemEntityPacket(ItemEntity(stack).also { level.entities += it }.m_142049_(), by, stack.m_41613_()))

    @Test
    fun `each gameplay event reaches the statistics endpoint`() {
        System.setProperty("mantle.tester", "true")
        var authed = false
        // The hooks below run only after AuthEvent has been seen.
        Mantle.eventBus.on<AuthEvent> { authed = true }
        TestHarness.startMod()
        TestHarness.until { authed }

        BlockBrokenEventHook.handleBlockBroken(pos)
        hold(ItemStack(stoneItem, 5))
        // Holding five stone, which is a block item, a main-hand interaction counts as placing one
        // stone.
        BlockPlacedEventHook.handleBlockInteraction(player, HandSide.MAIN_HAND)
        // Mixin_ItemDropEvent: before, the drop shrinking the hand stack, after.
        val apples = hold(ItemStack(apple, 10))
        ItemDropEventHook.handleBeforeItemDrop()
        apples.m_41764_(9)
        // Ten apples before and nine after give a single drop of amount 1.
        ItemDropEventHook.handleItemDropped(false)
        ItemDropEventHook.handleBeforeItemDrop()
        hold(ItemStack.f_41583_)
        // The hand is empty after the second drop, so the true case reports all nine apples that
        // were held before it.
        ItemDropEventHook.handleItemDropped(true)
        pickUp(ItemStack(apple, 3))
        // A kill can't pass the hook here (no mixin-applied health accessor), so its event is posted.
        Mantle.eventBus.post(EntityKillEvent(object : LivingEntity(EntityType.f_20501_, level) {}))

        // The server receives the statistics over later frames, so the test waits for six of them
        // and compares as a set, ignoring their order.
        TestHarness.until { TestHarness.api.statistics.size >= 6 }
        assertEquals(
            setOf(
                """{"type":"block_broken","material":"stone","amount":1}""",
                """{"type":"block_placed","material":"stone","amount":1}""",
                """{"type":"item_drop","material":"apple","amount":1}""",
                """{"type":"item_drop","material":"apple","amount":9}""",
                """{"type":"item_pickup","material":"apple","amount":3}""",
                """{"type":"entity_kill","entity":"zombie"}"""
            ),
            TestHarness.api.statistics.map { it.toString() }.toSet()
        )
    }

    @Test
    fun `no world, no block item, an empty stack, a zero count or another player's pickup post nothing`() {
        // Listens on the four event types directly, so anything a hook posts shows up here.
        val seen = mutableListOf<Any>()
        listOf(BlockBrokenEvent::class.java, BlockPlacedEvent::class.java, ItemDropEvent::class.java, ItemPickupEvent::class.java)
            .forEach { Mantle.eventBus.on(it) { seen += this } }

        // With no level set, breaking, placing and picking up must each post nothing.
        TestHarness.mc.f_91073_ = null
        BlockBrokenEventHook.handleBlockBroken(pos)
        BlockPlacedEventHook.handleBlockInteraction(player, HandSide.MAIN_HAND)
        pickUp(ItemStack(apple, 3))
        TestHarness.mc.f_91073_ = level
        hold(ItemStack(apple, 3))
        // Apples are not a block item, so this interaction posts no placement.
        BlockPlacedEventHook.handleBlockInteraction(player, HandSide.MAIN_HAND)
        hold(ItemStack.f_41583_)
        ItemDropEventHook.handleBeforeItemDrop()
        // An empty hand both before and after the drop posts no drop.
        ItemDropEventHook.handleItemDropped(true)
        pickUp(ItemStack(apple, 0))
        // A pickup collected by another player's entity id posts nothing.
        pickUp(ItemStack(apple, 3), RemotePlayer(level, GameProfile(UUID.randomUUID(), "Alex")).also { level.entities += it }.m_142049_())

        assertEquals(emptyList<Any>(), seen)
    }
}
