// The start example: does Forge's part for the mod on the stand-in host, and no more.
package example

import com.mojang.authlib.GameProfile
import com.mojang.blaze3d.vertex.PoseStack
import gg.brivodor.universal.UMatrixStack
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.auth.AuthenticationManager
import gg.fenredex.mod.client.cosmetics.CosmeticRegistry
import gg.fenredex.mod.client.gui.extensions.ScreenExtension
import gg.fenredex.mod.client.user.StoreManager
import gg.fenredex.mod.client.user.WalletManager
import gg.fenredex.mod.client.user.WardrobeCacheManager
import java.util.UUID
import kotlin.system.exitProcess
import net.minecraft.client.Minecraft
import net.minecraft.client.User
import net.minecraft.client.gui.screens.PauseScreen
import net.minecraft.client.gui.screens.Screen
import net.minecraft.client.gui.screens.TitleScreen
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.TickEvent
import net.minecraftforge.fml.common.Mod
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent
import thedarkcolour.kotlinforforge.KotlinModLoadingContext
import webapi.WebApiServer

fun main(args: Array<String>) {
    // The setting points the mod at the web API replacement on a loopback port, or at `--api=<url>`
    val url = args.firstOrNull { it.startsWith("--api=") }?.removePrefix("--api=")
    val api = if (url == null) WebApiServer().apply { start() } else null
    System.setProperty("mantle.baseUrl", url ?: api!!.baseUrl)

    // An offline (cracked) profile has a name-based id; a premium one a random id
    val name = "Steve"
    val id = if ("--cracked" in args) UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray()) else UUID.randomUUID()
    val mc = Minecraft.m_91087_()
    mc.f_90998_ = User(name, GameProfile(id, name))

    // Forge constructs the @Mod object, then fires client setup on its bus
    val modClass = Class.forName("gg.fenredex.mod.client.MantleClient")
    println("Constructing mod ${modClass.getAnnotation(Mod::class.java).value}")
    modClass.getField("INSTANCE").get(null)
    KotlinModLoadingContext.get().kEventBus.post(FMLClientSetupEvent())

    show(TitleScreen())
    show(PauseScreen(true))
    println("Signed in: ${AuthenticationManager.isAuthenticated()}, cracked: ${Mantle.isCrackedUser}")
    println(
        "Wallet: ${WalletManager.wallet.gems} gems; owned: ${WardrobeCacheManager.items.map { it.id }}; " +
            "store: ${StoreManager.items.map { it.cosmetic.id to it.price }}; catalog: ${CosmeticRegistry.getCachedCosmetics().keys}"
    )
    api?.stop()
    exitProcess(0)
}

/**
 * Opens the screen and draws it for two seconds, making the calls that Mixin_ScreenExtensions
 * injects.
 */
private fun show(screen: Screen) {
    val mc = Minecraft.m_91087_()
    val extensions = ScreenExtension.get(screen)
    mc.m_91152_(screen)
    ScreenExtension.resize(extensions)
    ScreenExtension.initialize(extensions)
    val end = System.currentTimeMillis() + 2000
    while (System.currentTimeMillis() < end) {
        mc.m_18699_()
        MinecraftForge.EVENT_BUS.post(TickEvent.ClientTickEvent(TickEvent.Phase.END))
        ScreenExtension.render(extensions, UMatrixStack(PoseStack()), 0, 0, 0f)
        MinecraftForge.EVENT_BUS.post(TickEvent.RenderTickEvent(TickEvent.Phase.END, 0f))
        Thread.sleep(50)
    }
    ScreenExtension.close(extensions)
}
