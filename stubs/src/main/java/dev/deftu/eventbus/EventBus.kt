// Replacement for dev.deftu.eventbus (small working version written from the mod's calls).
package dev.deftu.eventbus

import java.util.concurrent.CopyOnWriteArrayList

class EventBus {
    private val handlers = CopyOnWriteArrayList<Pair<Class<*>, (Any) -> Unit>>()

    fun post(event: Any) {
        for ((type, handler) in handlers) if (type.isInstance(event)) handler(event)
    }

    fun <T : Any> on(type: Class<T>, handler: T.() -> Unit) {
        handlers.add(type to { event: Any -> type.cast(event).handler() })
    }
}

fun bus(block: EventBus.() -> Unit): EventBus = EventBus().apply(block)

inline fun <reified T : Any> EventBus.on(noinline handler: T.() -> Unit) = on(T::class.java, handler)
