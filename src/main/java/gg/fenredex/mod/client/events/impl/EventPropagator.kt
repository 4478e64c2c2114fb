/*
 * Forwards chosen Forge client events to Mantle's event bus as the mod's own event types, and
 * draws notifications at the end of each render tick. initialize registers four listeners on
 * Forge's bus. Each call adds a further set of listeners, so calling it twice would post every
 * event twice.
 */
package gg.fenredex.mod.client.events.impl

import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.events.ClientTickEvent
import gg.fenredex.mod.client.events.PlayerRenderEvent
import gg.fenredex.mod.client.events.WorldLeaveEvent
import gg.fenredex.mod.client.notifications.NotificationManager
import net.minecraftforge.client.event.ClientPlayerNetworkEvent
import net.minecraftforge.client.event.RenderPlayerEvent
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.TickEvent
import net.minecraftforge.eventbus.api.EventPriority

/**
 * Turns Forge's events into the mod's own.
 */
object EventPropagator {
    fun initialize() {
        val forgeBus = MinecraftForge.EVENT_BUS
        forgeBus.addListener(EventPriority.NORMAL, false, TickEvent.ClientTickEvent::class.java) {
            // Only the END phase is forwarded, so the mod gets one ClientTickEvent per tick rather
            // than two.
            if (it.phase == TickEvent.Phase.END) Mantle.eventBus.post(ClientTickEvent())
        }
        forgeBus.addListener(EventPriority.NORMAL, false, RenderPlayerEvent.Pre::class.java) {
            // This fires on Pre, before the player is drawn, for every rendered player and not
            // only the local one.
            Mantle.eventBus.post(PlayerRenderEvent(it.player))
        }
        forgeBus.addListener(EventPriority.NORMAL, false, ClientPlayerNetworkEvent.LoggedOutEvent::class.java) {
            Mantle.eventBus.post(WorldLeaveEvent())
        }
        forgeBus.addListener(EventPriority.NORMAL, false, TickEvent.RenderTickEvent::class.java) {
            // Drawn at END, once the frame's other rendering has run, so notifications land on
            // top.
            if (it.phase == TickEvent.Phase.END) NotificationManager.render()
        }
    }
}
