/*
 * Replaces the int constant 60 in Minecraft.getFramerateLimit with 144.
 */
package gg.fenredex.mod.mixin.transformations.client.features;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(value = Minecraft.class, priority = 10001)
public class Mixin_IncreaseScreenFramerate {

    @ModifyConstant(method = "getFramerateLimit", constant = @Constant(intValue = 60))
    private int mantle$increaseFramerateLimit(int original) {
        return 144;
    }
}
