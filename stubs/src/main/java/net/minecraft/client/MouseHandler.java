// Stand-in for Minecraft 1.18.1 (not the real class).
package net.minecraft.client;

public class MouseHandler {
    public double f_91507_, f_91508_;
}
