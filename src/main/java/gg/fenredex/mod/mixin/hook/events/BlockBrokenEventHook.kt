/*
 * Posts a BlockBrokenEvent for a block position once a mixin reports a break. It reads the block
 * state from the current client world first, and returns without posting when there is no world.
 */
package gg.fenredex.mod.mixin.hook.events

import gg.brivodor.universal.UMinecraft
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.events.BlockBrokenEvent
import gg.fenredex.mod.utils.TesterEnvironment
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.core.BlockPos
import net.minecraft.world.level.block.state.BlockState

object BlockBrokenEventHook {
    @JvmStatic
    fun handleBlockBroken(blockPos: BlockPos) {
        val world = UMinecraft.getWorld() ?: run {
            TesterEnvironment.printIfTester("BlockBrokenEventHook#handleBlockBroken: world is null!")
            return
        }

        val blockState = getBlockStateAt(world, blockPos)
        // Block metadata is not read, so every posted event carries meta 0.
        val meta = getMetaValue(world, blockPos)

        TesterEnvironment.printIfTester("BlockBrokenEventHook#handleBlockBroken: BlockBrokenEvent posted, block: ${blockState.m_60734_()}, meta=$meta, blockState=$blockState")
        Mantle.eventBus.post(BlockBrokenEvent(blockState, meta))
    }

    /**
     * Reads the BlockState at blockPos from the given world. The caller must have already checked
     * that the world is not null.
     */
    private fun getBlockStateAt(world: ClientLevel, blockPos: BlockPos): BlockState = world.m_8055_(blockPos)

    @Suppress("unused")
    private fun getMetaValue(world: ClientLevel, blockPos: BlockPos): Int {
        // Block metadata is not read; always 0
        return 0
    }
}
