package gg.fenredex.mod.client.utils

import gg.fenredex.mod.client.gui.extensions.ScreenExtension

/**
 * Given to every Screen by Mixin_ScreenExtensions.
 */
interface ExtendedScreen {
    fun `mantle$getExtensions`(): List<ScreenExtension>?
}
