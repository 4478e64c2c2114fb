// Stand-in for Minecraft 1.18.1 (not the real class).
package com.mojang.math;

public class Quaternion {
    public Quaternion(float i, float j, float k, float r) {}
}
