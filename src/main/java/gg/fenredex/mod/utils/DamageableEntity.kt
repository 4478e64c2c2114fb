/*
 * Lets an entity store and return its most recent damage source, which may be null.
 */
package gg.fenredex.mod.utils

import net.minecraft.world.damagesource.DamageSource

interface DamageableEntity {

    fun `mantle$getLastDamageSource`(): DamageSource?

    fun `mantle$setLastDamageSource`(damageSource: DamageSource?)
}
