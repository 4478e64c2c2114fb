/*
 * Checks a normal sign-in against the local WebApiServer. It expects exactly one AuthEvent
 * carrying the profile name, and expects the store, wardrobe, cosmetics, wallet and
 * event-connection state to be filled from the server's data.
 */
package gg.fenredex.mod.client.auth

import dev.deftu.eventbus.on
import gg.fenredex.mod.TestHarness
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.MantleClient
import gg.fenredex.mod.client.cosmetics.CosmeticRegistry
import gg.fenredex.mod.client.events.AuthEvent
import gg.fenredex.mod.client.user.StoreManager
import gg.fenredex.mod.client.user.WalletManager
import gg.fenredex.mod.client.user.WardrobeCacheManager
import gg.fenredex.mod.client.utils.GameProfileWrapper
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

class SignInTest {
    @Test
    fun `signing in posts AuthEvent and the gated managers hold the replacement's data`() {
        val signedIn = CopyOnWriteArrayList<String>()
        // Subscribed before startMod so the AuthEvent from the first sign-in is captured.
        Mantle.eventBus.on<AuthEvent> { signedIn += user.username }

        TestHarness.startMod("Steve")
        // Waits until every gated manager holds data and events may connect, because the
        // assertions below read all of them.
        TestHarness.until {
            StoreManager.items.isNotEmpty() && WardrobeCacheManager.items.isNotEmpty() &&
                CosmeticRegistry.getCachedCosmetics().isNotEmpty() && WalletManager.wallet.gems > 0 &&
                MantleClient.canConnectToEvents
        }

        val uuid = GameProfileWrapper.localProfile.id.toString()
        assertEquals(listOf("Steve"), signedIn)
        assertFalse(Mantle.isCrackedUser)
        assertEquals(uuid, Mantle.selfUser.uuid)
        assertEquals(TestHarness.api.wallets[uuid], WalletManager.wallet.gems)
        // The wardrobe must hold exactly the cosmetic ids that the server lists as owned by this
        // UUID.
        assertEquals(TestHarness.api.users[uuid]!!.owned, WardrobeCacheManager.items.map { it.id }.toSet())
    }
}
