/*
 * Exposes the native memory address of a NativeImage's pixel buffer as a long.
 */
package gg.fenredex.mod.mixin.transformations.client.utils;

import com.mojang.blaze3d.platform.NativeImage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(NativeImage.class)
public interface Mixin_GetImagePointer {
    @Accessor("pixels")
    long getPointer();
}
