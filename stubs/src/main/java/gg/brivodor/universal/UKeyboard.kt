// Replacement for the universal layer (small working version written from the mod's calls).
package gg.brivodor.universal

object UKeyboard {
    const val KEY_M = 77
}
