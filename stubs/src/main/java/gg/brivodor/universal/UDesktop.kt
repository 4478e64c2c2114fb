// Replacement for the universal layer (small working version written from the mod's calls).
package gg.brivodor.universal

import java.net.URI

object UDesktop {
    var lastBrowsedUri: URI? = null
        private set
    private var clipboard = ""

    fun browse(uri: URI): Boolean {
        println("UDesktop: no desktop to open $uri")
        lastBrowsedUri = uri
        return false
    }

    fun setClipboardString(text: String) {
        clipboard = text
    }

    fun getClipboardString(): String = clipboard
}
