package gg.fenredex.mod.client.cosmetics

import com.mojang.authlib.GameProfile
import gg.fenredex.mod.client.utils.GameProfileWrapper.Companion.wrapped
import net.minecraft.resources.ResourceLocation

object CapeManager {
    /**
     * Null without a cape (or before its texture has loaded), which keeps the vanilla one.
     */
    @JvmStatic
    fun getCapeFor(profile: GameProfile): ResourceLocation? =
        CosmeticRegistry.cosmeticsFor(profile.wrapped().id)
            .firstOrNull { it.type == "cape" }
            ?.let(CosmeticRegistry::getTexture)
}
