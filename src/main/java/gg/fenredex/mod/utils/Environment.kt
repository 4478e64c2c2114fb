/*
 * Holds the game version constant, mod checks that look up a known class without initializing it,
 * and a mapping from the mod's equipment types to the game's slots.
 */
package gg.fenredex.mod.utils

import net.minecraft.world.entity.EquipmentSlot

const val gameVersion = "1.18.1"

fun hasOptifine() = isClassPresent("net.optifine.Config")

fun hasEssential() = isClassPresent("gg.essential.api.EssentialAPI")

private fun isClassPresent(name: String) = try {
    // false means the class's static initializer is not run; the lookup uses this mod's class
    // loader.
    Class.forName(name, false, TesterEnvironment::class.java.classLoader)
    true
} catch (_: ClassNotFoundException) {
    false
}

enum class EquipmentType {
    HEAD, CHEST, LEGS, FEET;

    /**
     * The when is exhaustive, so adding a constant forces a new branch here.
     */
    fun toEquipmentSlot(): EquipmentSlot = when (this) {
        HEAD -> EquipmentSlot.HEAD
        CHEST -> EquipmentSlot.CHEST
        LEGS -> EquipmentSlot.LEGS
        FEET -> EquipmentSlot.FEET
    }
}
