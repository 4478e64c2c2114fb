/*
 * Extension helpers that read a player's hand stack, a living entity's held item and its armor,
 * converting the mod's HandSide and EquipmentType into vanilla values first.
 */
package gg.fenredex.mod.utils

import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack

fun Player.getHandStack(hand: HandSide): ItemStack? {
    return this.m_21120_(hand.vanillaValue)
}

val LivingEntity.currentlyHeldItem: ItemStack?
    get() {
        return this.m_21205_()
    }

fun LivingEntity.getArmorIn(type: EquipmentType): ItemStack? {
    return this.m_6844_(type.toEquipmentSlot())
}
