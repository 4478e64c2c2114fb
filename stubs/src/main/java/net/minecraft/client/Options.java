// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.client;

public class Options {
    public boolean f_92045_;
    public double f_92033_ = 1.0;
}
