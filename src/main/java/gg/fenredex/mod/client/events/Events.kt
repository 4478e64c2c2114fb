/*
 * Plain event types that the mod posts on its own event bus, each carrying the data its listeners
 * need. Of these types, only MouseInputEvent has a field that can change after it is built.
 */
package gg.fenredex.mod.client.events

import gg.fenredex.mod.client.user.UserEntity
import java.util.UUID
import net.minecraft.client.gui.screens.Screen
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockState

class AuthEvent(val user: UserEntity)

class UserUpdateEvent(val uuid: UUID, val user: UserEntity)

class ClientTickEvent

class WorldLeaveEvent

class PlayerRenderEvent(val player: Player)

/**
 * Unlike MouseAction, PRESS comes first here, so an ordinal is not a GLFW action code.
 */
enum class KeyboardAction { PRESS, RELEASE, REPEAT }

data class KeyboardModifiers(val shift: Boolean, val ctrl: Boolean, val alt: Boolean)

class KeyboardInputEvent(val code: Int, val action: KeyboardAction, val modifiers: KeyboardModifiers)

/**
 * In GLFW's order, so a GLFW action code is its ordinal.
 */
enum class MouseAction { RELEASE, PRESS, REPEAT }

/**
 * isCancelled starts false; a listener may set it, and the poster still holds the same object
 * after posting.
 */
class MouseInputEvent(val screen: Screen?, val button: Int, val action: MouseAction, val x: Double, val y: Double) {
    var isCancelled = false
}

class BlockBrokenEvent(val blockState: BlockState, val meta: Int)

class BlockPlacedEvent(val block: Block, val meta: Int)

class EntityKillEvent(val entity: LivingEntity)

class ItemDropEvent(val stack: ItemStack, val amount: Int)

class ItemPickupEvent(val stack: ItemStack, val amount: Int)
