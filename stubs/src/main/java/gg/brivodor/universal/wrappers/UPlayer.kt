// Replacement for the universal layer (small working version written from the mod's calls).
package gg.brivodor.universal.wrappers

import gg.brivodor.universal.UMinecraft

object UPlayer {
    @JvmStatic
    fun hasPlayer(): Boolean = UMinecraft.getPlayer() != null
}
