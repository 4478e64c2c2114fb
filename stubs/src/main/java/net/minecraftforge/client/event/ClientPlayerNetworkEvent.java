// Stand-in for Forge 1.18.1 (not the real class).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    public static class LoggedOutEvent extends ClientPlayerNetworkEvent {}
}
