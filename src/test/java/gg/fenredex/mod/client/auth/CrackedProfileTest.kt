/*
 * Starts the mod with the name-based UUID built from OfflinePlayer:Alex and expects a cracked,
 * initialised mod with no sign-in and no user created on the API server.
 */
package gg.fenredex.mod.client.auth

import gg.fenredex.mod.TestHarness
import gg.fenredex.mod.client.Mantle
import java.util.UUID
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CrackedProfileTest {
    @Test
    fun `an offline profile starts the mod without signing in`() {
        TestHarness.startMod("Alex", UUID.nameUUIDFromBytes("OfflinePlayer:Alex".toByteArray()))
        // No event marks completion here, so a fixed wait and a single frame give setup time to
        // run.
        Thread.sleep(500)
        TestHarness.frame()

        assertTrue(Mantle.isCrackedUser && Mantle.isInitialized())
        assertFalse(AuthenticationManager.isAuthenticated() || Mantle.hasSelfUser())
        assertTrue(TestHarness.api.users.isEmpty())
    }
}
