// Replacement for the universal layer (small working version written from the mod's calls).
package gg.brivodor.universal

object UMouse {
    object Scaled {
        @JvmStatic
        fun getX(): Double = UMinecraft.getMinecraft().let { it.f_91067_.f_91507_ * it.m_91268_().m_85445_() / it.m_91268_().m_85441_() }

        @JvmStatic
        fun getY(): Double = UMinecraft.getMinecraft().let { it.f_91067_.f_91508_ * it.m_91268_().m_85446_() / it.m_91268_().m_85442_() }
    }
}
