package gg.fenredex.mod

import com.mojang.authlib.GameProfile
import com.mojang.blaze3d.vertex.PoseStack
import gg.brivodor.universal.UMatrixStack
import gg.fenredex.mod.client.MantleClient
import gg.fenredex.mod.client.gui.extensions.ScreenExtension
import java.util.UUID
import net.minecraft.client.Minecraft
import net.minecraft.client.User
import net.minecraft.client.gui.screens.Screen
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.TickEvent
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent
import org.junit.jupiter.api.Assertions.fail
import thedarkcolour.kotlinforforge.KotlinModLoadingContext
import webapi.WebApiServer

/**
 * Does Forge's part for a test class (each runs in its own JVM): one API replacement, one profile,
 * one client setup.
 */
object TestHarness {
    val api: WebApiServer by lazy {
        WebApiServer().apply {
            start()
            System.setProperty("mantle.baseUrl", baseUrl)
        }
    }

    val mc: Minecraft get() = Minecraft.m_91087_()

    /**
     * Gives the stand-in Minecraft a profile and fires client setup on the mod's bus.
     */
    fun startMod(name: String = "Steve", id: UUID = UUID.randomUUID(), withApi: Boolean = true) {
        if (withApi) api
        mc.f_90998_ = User(name, GameProfile(id, name))
        Class.forName(MantleClient::class.java.name)
        KotlinModLoadingContext.get().kEventBus.post(FMLClientSetupEvent())
    }

    /**
     * Runs frames (main-thread tasks, a client tick, a render) until the condition holds.
     */
    fun until(timeoutMs: Long = 5000, extensions: List<ScreenExtension> = emptyList(), condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail<Unit>("condition not met in $timeoutMs ms")
            frame(extensions)
            Thread.sleep(10)
        }
    }

    fun frame(extensions: List<ScreenExtension> = emptyList()) {
        mc.m_18699_()
        MinecraftForge.EVENT_BUS.post(TickEvent.ClientTickEvent(TickEvent.Phase.END))
        ScreenExtension.render(extensions, UMatrixStack(PoseStack()), 0, 0, 0f)
        MinecraftForge.EVENT_BUS.post(TickEvent.RenderTickEvent(TickEvent.Phase.END, 0f))
    }

    /**
     * Moves the mouse to a point in scaled (GUI) coordinates.
     */
    fun mouseAt(x: Double, y: Double) {
        val scale = mc.m_91268_().m_85441_().toDouble() / mc.m_91268_().m_85445_()
        mc.f_91067_.f_91507_ = x * scale
        mc.f_91067_.f_91508_ = y * scale
    }

    /**
     * Opens the screen, making the calls that Mixin_ScreenExtensions injects.
     */
    fun open(screen: Screen): List<ScreenExtension> {
        val extensions = ScreenExtension.get(screen)
        mc.m_91152_(screen)
        ScreenExtension.resize(extensions)
        ScreenExtension.initialize(extensions)
        return extensions
    }
}
