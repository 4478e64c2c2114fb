// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.client.multiplayer;

public class ServerData {
    public String f_105362_, f_105363_;

    public ServerData(String name, String ip, boolean lan) { f_105362_ = name; f_105363_ = ip; }
}
