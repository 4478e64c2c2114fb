// Replacement for Elementa: a small working version written from the mod's calls.
package gg.brivodor.elementa.impl

interface Platform {
    val mcVersion: Int
    var currentScreen: Any?
    fun enableStencil()
    fun isCallingFromMinecraftThread(): Boolean

    companion object {
        /** The mod's own implementation, loaded by name on first use. */
        val platform: Platform by lazy {
            Class.forName("gg.brivodor.elementa.impl.PlatformImpl").getDeclaredConstructor().newInstance() as Platform
        }
    }
}
