/*
 * Checks UserCacheManager.createUser on raw JSON: a complete object must keep its fields,
 * cosmetics and wallet, while an object without uuid, or an array at the top level, must give
 * null.
 */
package gg.fenredex.mod.client.user

import gg.fenredex.mod.client.utils.Rarity
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CreateUserTest {
    private val cape = """{"id":"c1","name":"Red Cape","type":"cape","rarity":"epic","renderUrls":{"large":"l"},"texture":"t"}"""

    @Test
    fun `a full user keeps its cosmetics and wallet and skips malformed entries`() {
        // Only the first of the four cosmetics entries has both slot and cosmetic, so the number 5
        // and the slot-only and cosmetic-only entries are expected to be dropped;
        // onboardingComplete is the string "TRUE" yet must read as true.
        val user = UserCacheManager.createUser(
            """{"uuid":"u1","username":"Alex","skin":"s","slim":true,"onboardingComplete":"TRUE","wallet":{"gems":120},
               "cosmetics":[{"slot":"cape","cosmetic":$cape},5,{"slot":"model1"},{"cosmetic":$cape}]}"""
        )!!

        assertEquals(listOf("u1", "Alex", "s"), listOf(user.uuid, user.username, user.skin))
        assertTrue(user.slim && user.onboardingComplete)
        assertEquals(listOf("cape"), user.cosmetics.map { it.slot })
        assertEquals(Rarity.EPIC, user.cosmetics[0].cosmetic.rarity)
        assertEquals(120, user.wallet?.gems)
    }

    @Test
    fun `a user without uuid, or a JSON array, gives null`() {
        assertNull(UserCacheManager.createUser("""{"username":"Alex"}"""))
        assertNull(UserCacheManager.createUser("""[{"uuid":"u1","username":"Alex"}]"""))
    }
}
