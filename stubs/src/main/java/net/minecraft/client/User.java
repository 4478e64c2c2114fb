// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.client;

import com.mojang.authlib.GameProfile;

public class User {
    private final String name;
    private final GameProfile profile;

    public User(String name, GameProfile profile) { this.name = name; this.profile = profile; }
    public String m_92546_() { return name; }
    /**
     * Returns the profile given at construction; Minecraft builds a new profile from the stored
     * uuid and name.
     */
    public GameProfile m_92548_() { return profile; }
}
