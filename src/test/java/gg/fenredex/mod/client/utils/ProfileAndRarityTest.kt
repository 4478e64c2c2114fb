/*
 * Checks GameProfileWrapper and how clientGson reads Rarity. A profile without id gets a
 * name-derived id and is marked cracked, and the signed textures property gives the payload, skin
 * URL and slim flag. Rarity names match in any case.
 */
package gg.fenredex.mod.client.utils

import com.mojang.authlib.GameProfile
import com.mojang.authlib.properties.Property
import java.util.Base64
import java.util.UUID
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ProfileAndRarityTest {
    private fun textures(json: String) = Base64.getEncoder().encodeToString(json.toByteArray())

    @Test
    fun `a profile without id gets a stable offline id and counts as cracked`() {
        val wrapper = GameProfileWrapper(GameProfile(null, "Alex"))

        // The expected id is the name-based (MD5) UUID of the name with OfflinePlayer appended, so
        // one name always yields one id.
        assertEquals(UUID.nameUUIDFromBytes("AlexOfflinePlayer".toByteArray()), wrapper.id)
        assertTrue(wrapper.isCracked)
        assertFalse(GameProfileWrapper(GameProfile(UUID.randomUUID(), "Alex")).isCracked)
    }

    @Test
    fun `the signed textures property gives the payload, skin URL and slim model`() {
        val value = textures("""{"textures":{"SKIN":{"url":"http://skins/a.png","metadata":{"model":"slim"}}}}""")
        val profile = GameProfile(UUID.randomUUID(), "Alex")
        profile.properties.put("textures", Property("textures", value, "sig"))
        val wrapper = GameProfileWrapper(profile)

        assertEquals(GameProfileWrapper.TexturePayload(value, "sig"), wrapper.texturePayload)
        assertEquals("http://skins/a.png", wrapper.skinUrl)
        assertTrue(wrapper.isSlim)

        // Built with the two-argument constructor, this property has no signature, so no payload
        // is expected; since it lacks metadata.model, it is not slim.
        val unsigned = GameProfile(UUID.randomUUID(), "Alex")
        unsigned.properties.put("textures", Property("textures", textures("""{"textures":{"SKIN":{"url":"u"}}}""")))
        assertNull(GameProfileWrapper(unsigned).texturePayload)
        assertFalse(GameProfileWrapper(unsigned).isSlim)
    }

    @Test
    fun `rarity names are read in any case and unknown ones are refused`() {
        assertEquals(Rarity.LEGENDARY, clientGson.fromJson("\"legendary\"", Rarity::class.java))
        // An unknown name must throw rather than give null.
        assertThrows<IllegalArgumentException> { clientGson.fromJson("\"mythic\"", Rarity::class.java) }
    }
}
