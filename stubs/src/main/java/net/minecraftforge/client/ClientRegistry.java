// Stand-in for Forge 1.18.1 (not the real class).
package net.minecraftforge.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.KeyMapping;

public class ClientRegistry {
    public static final List<KeyMapping> keyMappings = new CopyOnWriteArrayList<>();

    /**
     * Keys only go into this list, while Forge also adds them to the game options' key mappings.
     */
    public static void registerKeyBinding(KeyMapping key) { keyMappings.add(key); }
}
