/*
 * Builds material ids and dotted keys from the resource locations that the item and block
 * registries hold for an item or block.
 */
package gg.fenredex.mod.utils

import net.minecraft.core.Registry
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.block.Block

const val DEFAULT_IDENTIFIER_NAMESPACE = "minecraft"

/**
 * Joins the namespace and the second part with a dot.
 */
fun ResourceLocation.`mantle$toTranslationKey`(): String {
    return this.m_135827_() + "." + this.m_135815_()
}

/**
 * Drops only the default namespace: a minecraft id gives its bare second part, while any other
 * namespace keeps the full dotted key.
 */
fun ResourceLocation.`mantle$toShortTranslationKey`(): String {
    return if (this.m_135827_() == DEFAULT_IDENTIFIER_NAMESPACE) {
        this.m_135815_()
    } else {
        this.`mantle$toTranslationKey`()
    }
}

fun ItemStack.getMaterialNamespace(): String? {
    return Registry.f_122827_.m_7981_(this.m_41720_()).m_135827_()
}

fun Block.getMaterialNamespace(): String? {
    return Registry.f_122824_.m_7981_(this).m_135827_()
}

/**
 * Returns the short key, so vanilla items have no namespace prefix but modded items keep theirs.
 */
fun ItemStack.toMaterialId(): String {
    val identifier = Registry.f_122827_.m_7981_(this.m_41720_())
    return identifier.`mantle$toShortTranslationKey`()
}

/**
 * Compares only the second part, so an id in any namespace whose second part is air counts as air.
 */
fun ItemStack.isAir(): Boolean {
    return Registry.f_122827_.m_7981_(this.m_41720_()).m_135815_() == "air"
}

@Suppress("DEPRECATION", "kotlin:S1172")
fun Block.toMaterialId(metadata: Int): String {
    val identifier = Registry.f_122824_.m_7981_(this)
    return identifier.`mantle$toShortTranslationKey`()
}
