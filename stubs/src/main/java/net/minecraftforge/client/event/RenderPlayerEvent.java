// Stand-in for Forge 1.18.1 (not the real class).
package net.minecraftforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/**
 * Only the player is carried here, while Forge's event also carries the renderer, partial tick,
 * pose stack, buffers and packed light.
 */
public class RenderPlayerEvent extends Event {
    private final Player player;

    public RenderPlayerEvent(Player player) { this.player = player; }
    public Player getPlayer() { return player; }

    public static class Pre extends RenderPlayerEvent {
        public Pre(Player player) { super(player); }
    }

    public static class Post extends RenderPlayerEvent {
        public Post(Player player) { super(player); }
    }
}
