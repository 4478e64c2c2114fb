// Stand-in for Kotlin for Forge (not the real library).
package thedarkcolour.kotlinforforge

import net.minecraftforge.eventbus.EventBus
import net.minecraftforge.eventbus.api.Event
import net.minecraftforge.eventbus.api.EventPriority
import net.minecraftforge.eventbus.api.IEventBus

class KotlinModLoadingContext private constructor() {
    /**
     * A new standalone bus is used here, while Kotlin for Forge returns the mod's own bus, which
     * receives FML lifecycle events.
     */
    val kEventBus = KotlinEventBus(EventBus())

    companion object {
        private val instance = KotlinModLoadingContext()

        @JvmStatic
        fun get() = instance
    }
}

class KotlinEventBus(val wrapped: IEventBus) {
    inline fun <reified T : Event> addListener(noinline consumer: (T) -> Unit) =
        wrapped.addListener(EventPriority.NORMAL, false, T::class.java, consumer)

    fun post(event: Event) = wrapped.post(event)
}
