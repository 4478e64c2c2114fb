/*
 * Gives readable names to ItemStack's enchantment map, count and emptiness check.
 */
package gg.fenredex.mod.utils

import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.enchantment.Enchantment
import net.minecraft.world.item.enchantment.EnchantmentHelper

/**
 * Returns each enchantment on the stack mapped to its level.
 */
fun ItemStack.getEnchantmentsWithLevels(): Map<Enchantment, Int> {
    return EnchantmentHelper.m_44882_(this.m_41785_())
}

val ItemStack.stackAmount: Int
    get() {
        return this.m_41613_()
    }

val ItemStack.isActuallyEmpty: Boolean
    get() {
        return this.m_41619_()
    }
