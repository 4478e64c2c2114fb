// Stand-in for Forge 1.18.1 (not the real class).
package net.minecraftforge.eventbus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class EventBus implements IEventBus {
    private record Listener(EventPriority priority, boolean receiveCancelled, Class<?> type, Consumer<Event> consumer) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        listeners.add(new Listener(priority, receiveCancelled, eventType, (Consumer<Event>) consumer));
    }

    @Override
    public boolean post(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Listener l : listeners) {
                if (l.priority == priority && l.type.isInstance(event) && (l.receiveCancelled || !event.isCanceled())) l.consumer.accept(event);
            }
        }
        // The cancel flag is returned for any event, while Forge's post reports a cancellation
        // only for cancelable event types.
        return event.isCanceled();
    }
}
