/*
 * Tests how capes and model cosmetics are chosen and drawn for a cached user named Dressed. A
 * single startMod in @BeforeAll waits for five catalog entries, then caches that user wearing a
 * cape and two model cosmetics, and every test reads this shared state. Textures arrive over the
 * frames that until runs, so each check waits for its result instead of asserting it once.
 */
package gg.fenredex.mod.client.cosmetics

import com.mojang.authlib.GameProfile
import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.blaze3d.vertex.VertexConsumer
import gg.fenredex.mod.TestHarness
import gg.fenredex.mod.TestHarness.until
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.gui.components.PlayerComponent
import gg.fenredex.mod.client.user.UserCacheManager
import gg.fenredex.mod.client.user.UserEntity
import java.util.UUID
import net.minecraft.client.model.PlayerModel
import net.minecraft.client.model.geom.ModelPart
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.player.AbstractClientPlayer
import net.minecraft.client.player.RemotePlayer
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.resources.ResourceLocation
import org.junit.jupiter.api.*
import org.junit.jupiter.api.Assertions.*

class CosmeticsTest {
    companion object {
        private val id = UUID.randomUUID()
        private val profile = GameProfile(id, "Dressed")
        /**
         * A getter, so each read returns the registry's current cached catalog.
         */
        private val catalog get() = CosmeticRegistry.getCachedCosmetics()

        @BeforeAll
        @JvmStatic
        fun start() {
            TestHarness.startMod()
            until { catalog.size == 5 }
            // The !! fails at once if any of these ids is absent from the loaded catalog.
            val equipped = mapOf("cape" to "ember_cape", "model1" to "halo", "model2" to "jetpack").map { EquippedCosmetic(it.key, catalog[it.value]!!) }
            UserCacheManager.setCachedUser(id, UserEntity(id.toString(), "Dressed", null, false, equipped))
        }

        fun texture(id: String) = ResourceLocation("mantlegg", "cosmetics/$id")
    }

    @Test
    fun `the cape is the equipped one, the previewed one while previewing, or none`() {
        until { CapeManager.getCapeFor(profile) != null }
        assertEquals(texture("ember_cape"), CapeManager.getCapeFor(profile))
        assertNull(CapeManager.getCapeFor(GameProfile(UUID.randomUUID(), "Plain")))

        // setBoolean(null, ...) below uses this as a static flag, and a preview set while the flag
        // is false leaves the cape unchanged.
        val previewing = PlayerComponent::class.java.getDeclaredField("isRenderingPreview").apply { isAccessible = true }
        CosmeticRegistry.setPreviewCosmetic("cape", catalog["frost_cape"])
        assertEquals(texture("ember_cape"), CapeManager.getCapeFor(profile))
        previewing.setBoolean(null, true)
        until { CapeManager.getCapeFor(profile) == texture("frost_cape") }
        CosmeticRegistry.setPreviewCosmetic("cape", null)
        // While previewing, a cleared cape preview yields no cape at all rather than falling back
        // to the equipped one.
        assertNull(CapeManager.getCapeFor(profile))
        previewing.setBoolean(null, false)
        CosmeticRegistry.clearPreviewCosmetics()

        // The signed-in player, whose login profile has no textures, wears the self user's cape.
        until { Mantle.hasSelfUser() }
        Mantle.setSelfUser(Mantle.selfUser.copy(cosmetics = listOf(EquippedCosmetic("cape", catalog["frost_cape"]!!))))
        until { CapeManager.getCapeFor(TestHarness.mc.f_90998_.m_92548_()) == texture("frost_cape") }
    }

    @Test
    fun `a texture that fails to load is not asked for again`() {
        // A copy of a real cape whose texture URL points at a path that the server does not serve.
        val broken = catalog["ember_cape"]!!.copy(id = "broken", texture = "${TestHarness.api.baseUrl}/missing/broken.png")
        val end = System.currentTimeMillis() + 500
        // Asks for the texture on every frame for 500 ms; each answer must be null, and the loop
        // ends only once the time is up.
        until { assertNull(CosmeticRegistry.getTexture(broken)); System.currentTimeMillis() > end }
        // Only one request reached the server, so the failed load is remembered.
        assertEquals(1, TestHarness.api.requests.count { it == "GET /missing/broken.png" })
    }

    @Test
    fun `the layer draws each model cosmetic on its body part with its texture`() {
        val drawn = mutableListOf<Pair<String, ResourceLocation?>>()
        var bound: ResourceLocation? = null
        // Each fake part records its name and the texture that is bound when it is asked to draw.
        fun part(name: String) = object : ModelPart() {
            override fun m_104301_(p: PoseStack, b: VertexConsumer, l: Int, o: Int) { drawn += name to bound }
        }
        val model = PlayerModel<AbstractClientPlayer>().apply { f_102808_ = part("head"); f_102810_ = part("body") }
        // Every buffer request stores its render type's texture in bound, so each draw records the
        // texture active at that moment.
        val buffers = MultiBufferSource { type -> bound = type.texture; object : VertexConsumer {} }
        val player = RemotePlayer(ClientLevel(), profile)
        // Repeats the layer render until both parts draw, which needs both model textures to be
        // loaded.
        until {
            drawn.clear()
            CosmeticLayer { model }.m_6494_(PoseStack(), buffers, 0, player, 0f, 0f, 0f, 0f, 0f, 0f)
            drawn.size == 2
        }
        assertEquals(listOf("head" to texture("halo"), "body" to texture("jetpack")), drawn)
    }
}
