/*
 * Mirrors the two vanilla interaction hands as a mod enum; vanillaValue and fromVanillaValue
 * convert in opposite directions, so a round trip returns the same constant.
 */
package gg.fenredex.mod.utils

import net.minecraft.world.InteractionHand

enum class HandSide {
    MAIN_HAND,
    OFF_HAND,
    ;

    val vanillaValue: InteractionHand
        get() {
            // This when is an exhaustive expression, so adding a constant will not compile until
            // it is mapped here and in fromVanillaValue.
            return when (this) {
                MAIN_HAND -> InteractionHand.MAIN_HAND
                OFF_HAND -> InteractionHand.OFF_HAND
            }
        }

    companion object {

        @JvmStatic
        fun fromVanillaValue(value: InteractionHand): HandSide {
            return when (value) {
                InteractionHand.MAIN_HAND -> MAIN_HAND
                InteractionHand.OFF_HAND -> OFF_HAND
            }
        }
    }
}
