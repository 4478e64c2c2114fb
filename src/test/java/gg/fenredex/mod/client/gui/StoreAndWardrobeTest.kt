/*
 * Drives the title and pause screen extensions with simulated clicks for a signed-in user who has
 * 500 gems and a linked app. The four tests run in @Order and share state: the purchase in test 2
 * leaves 400 gems and the owned items, and test 4 relies on the single wardrobe save made in test
 * 3. Components are found by walking every extension window's tree and matching text, so a label
 * that appears twice or not at all makes single() fail.
 */
package gg.fenredex.mod.client.gui

import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.components.UIText
import gg.brivodor.universal.UDesktop
import gg.fenredex.mod.TestHarness
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.auth.AuthenticationManager
import gg.fenredex.mod.client.connection.LocalConnectionManager
import gg.fenredex.mod.client.gui.components.WalletComponent
import gg.fenredex.mod.client.gui.components.icons.CloseIconComponent
import gg.fenredex.mod.client.gui.components.interactions.modal.ModalComponent
import gg.fenredex.mod.client.gui.components.wardrobe.WardrobeSlotComponent
import gg.fenredex.mod.client.gui.extensions.ScreenExtension
import gg.fenredex.mod.client.notifications.NotificationComponent
import gg.fenredex.mod.client.notifications.NotificationManager
import gg.fenredex.mod.client.user.StoreManager
import gg.fenredex.mod.client.user.UserCacheManager
import gg.fenredex.mod.client.user.WalletManager
import gg.fenredex.mod.client.user.WardrobeCacheManager
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URI
import java.util.UUID
import net.minecraft.client.gui.screens.PauseScreen
import net.minecraft.client.gui.screens.TitleScreen
import net.minecraftforge.client.ClientRegistry
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.MethodOrderer
import org.junit.jupiter.api.Order
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestMethodOrder

@TestMethodOrder(MethodOrderer.OrderAnnotation::class)
class StoreAndWardrobeTest {
    companion object {
        private val id = UUID.randomUUID()
        /**
         * A loopback listener whose port is passed to the mod as mantle.app.port, giving
         * LocalConnectionManager something to connect to.
         */
        private val app = ServerSocket(0, 1, InetAddress.getLoopbackAddress())

        @BeforeAll
        @JvmStatic
        fun start() {
            System.setProperty("mantle.app.port", app.localPort.toString())
            TestHarness.startMod(id = id)
            // Setup waits for the store, the wardrobe, a wallet of exactly 500 gems and the app
            // link before any test runs.
            TestHarness.until {
                StoreManager.items.isNotEmpty() && WardrobeCacheManager.items.isNotEmpty() &&
                    WalletManager.wallet.gems == 500 && LocalConnectionManager.isConnected()
            }
        }
    }

    private val user get() = TestHarness.api.users[id.toString()]!!
    /**
     * Counts the requests in the server's log that match a method and path, such as POST
     * /store/purchase.
     */
    private fun sent(route: String) = TestHarness.api.requests.count { it == route }

    /**
     * Pre-order walk that returns the component followed by all of its descendants.
     */
    private fun UIComponent.tree(): List<UIComponent> = listOf(this) + children.flatMap { it.tree() }
    private fun List<ScreenExtension>.all() = flatMap { it.window.tree() }
    private fun List<ScreenExtension>.texts() = all().filterIsInstance<UIText>().map { it.getText() }
    private fun List<ScreenExtension>.text(text: String) = all().filterIsInstance<UIText>().single { it.getText() == text }
    private fun List<ScreenExtension>.wallet() = all().filterIsInstance<WalletComponent>().single().tree().filterIsInstance<UIText>().single().getText()
    private fun notified(title: String) = NotificationManager.container.children.any { (it as NotificationComponent).notification.title == title }

    /**
     * Clicks one pixel inside the component's top-left corner after moving the mouse there as
     * well, then runs a frame so the click's effects show.
     */
    private fun List<ScreenExtension>.click(component: UIComponent) {
        val x = component.getLeft() + 1.0
        val y = component.getTop() + 1.0
        TestHarness.mouseAt(x, y)
        ScreenExtension.mouseClick(this, x, y, 0)
        ScreenExtension.mouseRelease(this)
        TestHarness.frame(this)
    }

    @Test
    @Order(1)
    fun `the popup opens the download page and the indicator shows the sign-in and app link`() {
        val title = TestHarness.open(TitleScreen())
        // The Download popup appears over later frames, so the test waits for its text.
        TestHarness.until(extensions = title) { "Download" in title.texts() }

        title.click(title.text("Download"))

        assertEquals(URI.create("https://modhub.example/download"), UDesktop.lastBrowsedUri)
        assertEquals(listOf("Mantle: signed in", "App: linked"), title.texts().filter { it.startsWith("Mantle:") || it.startsWith("App:") })
    }

    @Test
    @Order(2)
    fun `a confirmed purchase takes the gems, an owned or too dear item is not bought`() {
        val pause = TestHarness.open(PauseScreen(true))
        pause.click(pause.text("Store"))
        // Clicking the price label 100 selects that item and brings up Confirm.
        pause.click(pause.text("100"))
        pause.click(pause.text("Confirm"))
        // The first Confirm does not buy: the button must turn the primary colour within 600 ms,
        // and no purchase request may have been sent yet.
        TestHarness.until(600, pause) { pause.text("Confirm").parent.getColor() == MantlePalette.primary }
        assertEquals(0, sent("POST /store/purchase"))

        // The second Confirm buys, and both the wallet label and the server's wallet must then
        // read 400.
        pause.click(pause.text("Confirm"))
        TestHarness.until(extensions = pause) { "✓" in pause.texts() && pause.wallet() == "400" }
        assertEquals(400, TestHarness.api.wallets[id.toString()])

        pause.click(pause.text("✓"))
        // With 400 gems, the 800 item shows no Confirm and raises an Insufficient funds
        // notification instead.
        pause.click(pause.text("800"))
        assert("Confirm" !in pause.texts() && notified("Insufficient funds"))
        // Still only one purchase request, and the server's owned set holds exactly these two ids.
        assertEquals(1, sent("POST /store/purchase"))
        assertEquals(setOf("ember_cape", "bracer"), user.owned)

        // Under the open Store modal the Wardrobe button does nothing, and the modal's X closes it.
        pause.click(pause.text("Wardrobe"))
        assert(pause.all().none { it is WardrobeSlotComponent })
        pause.click(pause.all().filterIsInstance<CloseIconComponent>().single())
        assert(pause.all().none { it is ModalComponent })
    }

    @Test
    @Order(3)
    fun `the key binding opens the wardrobe, whose slots are saved`() {
        // Sets f_90817_ on the only registered key mapping to 1. After the next frame the current
        // screen is a PauseScreen showing the wardrobe, and open() is used on it to get its
        // extensions.
        ClientRegistry.keyMappings.single().f_90817_ = 1
        TestHarness.frame()
        val pause = TestHarness.open(TestHarness.mc.f_91080_ as PauseScreen)
        // The wardrobe's three slots in order; the wallet still shows the 400 left by the purchase
        // test.
        val (cape, model1, model2) = pause.all().filterIsInstance<WardrobeSlotComponent>()
        assertEquals("400", pause.wallet())

        // One click on each slot moves cape to ember_cape and model1 to bracer, while model2 stays
        // empty.
        listOf(cape, model1, model2).forEach { pause.click(it) }
        assertEquals(listOf("ember_cape", "bracer", null), listOf(cape, model1, model2).map { it.selectedItem?.id })

        pause.click(pause.text("Save Changes"))
        val saved = mapOf("cape" to "ember_cape", "model1" to "bracer")
        // The saved slots must match in three places: the self user, the server and the user
        // cache.
        TestHarness.until(extensions = pause) { Mantle.selfUser.cosmetics.associate { it.slot to it.cosmetic.id } == saved }
        assertEquals(saved, user.equipped)
        assertEquals(saved, UserCacheManager.getCachedUser(id)!!.cosmetics.associate { it.slot to it.cosmetic.id })
    }

    @Test
    @Order(4)
    fun `without a token the wardrobe is not saved`() {
        // Clears the private jwt field so the save below runs without a token; the old value is
        // put back at the end.
        val jwt = AuthenticationManager::class.java.getDeclaredField("jwt").apply { isAccessible = true }
        val token = jwt.get(AuthenticationManager)
        jwt.set(AuthenticationManager, null)
        val pause = TestHarness.open(PauseScreen(true))
        pause.click(pause.text("Wardrobe"))
        val cape = pause.all().filterIsInstance<WardrobeSlotComponent>().first()
        // The cape slot held ember_cape from the previous save, so one click leaves it empty.
        pause.click(cape)
        assertNull(cape.selectedItem)

        pause.click(pause.text("Save Changes"))
        TestHarness.until(extensions = pause) { notified("Error") }
        // The total is still the single PATCH /wardrobe from test 3, so this save never reached
        // the server.
        assertEquals(1, sent("PATCH /wardrobe"))
        jwt.set(AuthenticationManager, token)
    }
}
