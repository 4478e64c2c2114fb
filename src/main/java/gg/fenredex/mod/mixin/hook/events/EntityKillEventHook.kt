/*
 * Detects kills made by the local player and posts EntityKillEvent. One path reads health updates
 * from entity-data packets: it finds the health entry by its data id and posts when the health is
 * zero or below and the last damage source resolves to the LocalPlayer. A separate path runs on
 * ender dragon phase changes. It reacts to a single phase, finds the dragon among the world's
 * entities and applies the same LocalPlayer check. Both paths depend on DamageableEntity exposing
 * the last damage source.
 */
package gg.fenredex.mod.mixin.hook.events

import gg.brivodor.universal.UMinecraft
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.events.EntityKillEvent
import gg.fenredex.mod.mixin.transformations.client.utils.Mixin_GetEntityHealth
import gg.fenredex.mod.utils.DamageableEntity
import gg.fenredex.mod.utils.TesterEnvironment
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.player.LocalPlayer
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase

@Suppress("unused")
object EntityKillEventHook {
    /**
     * Pairs a data-entry id with its raw value, so the health entry can be found by comparing ids
     * alone.
     */
    class TrackedValue(val id: Int, val value: Any?)

    /**
     * Takes the numeric id of the health data accessor from Mixin_GetEntityHealth, so it can be
     * matched against the ids in the packet.
     */
    fun getHealthId(): Int = Mixin_GetEntityHealth.getHealth().m_135015_()

    fun ClientboundSetEntityDataPacket.getEntityId(): Int = m_133159_()

    fun ClientboundSetEntityDataPacket.getCustomTrackedValues(): List<TrackedValue> {
        /**
         * Returns an empty list when the packet has no entries, so the health lookup below simply
         * finds nothing.
         */
        return m_133156_()?.map { TrackedValue(it.m_135396_().m_135015_(), it.m_135403_()) } ?: emptyList()
    }

    @JvmStatic
    fun handleEntityTrackerUpdate(world: ClientLevel, packet: ClientboundSetEntityDataPacket) {
        val entityId = packet.getEntityId()
        val entity = world.m_6815_(entityId) ?: run {
            TesterEnvironment.printIfTester("EntityKillEventHook#handleEntityTrackerUpdate: entity is null!")
            return
        }

        if (entity !is LivingEntity) {
            // No need to log anything here since this is not a living entity
            return
        }

        val trackedValues = packet.getCustomTrackedValues()

        // Packets that do not update health end the method here with no event.
        val healthValue = trackedValues.firstOrNull { it.id == this.getHealthId() } ?: run {
            // No health update in this packet
            return
        }

        val value = healthValue.value ?: return

        // The value is parsed through toString, so a value whose text is not a number drops the
        // update silently.
        val health = value.toString().toFloatOrNull() ?: return
        val lastDamageSource = (entity as DamageableEntity).`mantle$getLastDamageSource`() ?: return
        val isAlive = health > 0.0f

        // Only a death counts: a health of 0.0 or below gives isAlive false. For example, 0.0
        // passes on, while 3.5 returns here. The event is posted only if m_7640_ of the source is
        // the LocalPlayer.
        if (isAlive || lastDamageSource.m_7640_() !is LocalPlayer) return

        TesterEnvironment.runIfTester {
            val rawType = entity.m_6095_().toString()
            // Keeps the text after the last dot. For example, "a.b.zombie" becomes ".zombie", and
            // then the dot is removed, leaving "zombie".
            val type = rawType.substring(rawType.lastIndexOf("."), rawType.length)
                .replace(".", "")
            TesterEnvironment.print("EntityKillEventHook#handleEntityTrackerUpdate: EntityKillEvent posted, entityId=$entityId, name=$type")
        }

        Mantle.eventBus.post(EntityKillEvent(entity))
    }

    @JvmStatic
    fun handleEnderDragonDeath(phase: EnderDragonPhase<*>) {
        // Phases are compared by their m_31405_ value, and every phase except f_31386_ is ignored.
        if (phase.m_31405_() != EnderDragonPhase.f_31386_.m_31405_()) return

        val world = UMinecraft.getWorld() ?: run {
            TesterEnvironment.printIfTester("EntityKillEventHook#handleEnderDragonDeath: world is null!")
            return
        }

        // Takes the first entity in the world's list that is a LivingEntity of the ender dragon
        // type. Any further match is ignored.
        val enderDragonEntity = world.m_104735_()
            .firstOrNull {
                it is LivingEntity && it.m_6095_() == EntityType.f_20565_
            } as? LivingEntity

        if (enderDragonEntity == null) {
            TesterEnvironment.printIfTester("EntityKillEventHook#handleEnderDragonDeath: could not find ender dragon entity!")
            return
        }

        val lastDamageSource = (enderDragonEntity as DamageableEntity).`mantle$getLastDamageSource`()
        if (lastDamageSource == null) {
            TesterEnvironment.printIfTester("EntityKillEventHook#handleEnderDragonDeath: lastDamageSource is null!")
            return
        }

        // A kill is credited only when m_7640_ of the damage source is the LocalPlayer, as on the
        // packet path.
        if (lastDamageSource.m_7640_() !is LocalPlayer) return

        Mantle.eventBus.post(EntityKillEvent(enderDragonEntity))
    }
}
