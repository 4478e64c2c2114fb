// Replacement for the universal layer (small working version written from the mod's calls).
package gg.brivodor.universal

object UResolution {
    val scaledWidth: Int
        get() = UMinecraft.getMinecraft().m_91268_().m_85445_()
    val scaledHeight: Int
        get() = UMinecraft.getMinecraft().m_91268_().m_85446_()
    val scaleFactor: Double
        get() = UMinecraft.getMinecraft().m_91268_().let { it.m_85441_().toDouble() / it.m_85445_() }
}
