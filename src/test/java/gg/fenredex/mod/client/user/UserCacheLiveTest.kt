/*
 * Drives the running mod against the test API in TestHarness to check the user cache end to end.
 * Rendering players leads to POST /users fetches and cosmetic_update subscriptions, and another
 * user's wardrobe save arrives as a UserUpdateEvent. Players who leave, and leaving the world,
 * clear the cache. The tests run in Order 1 to 3 and share state, since the third relies on alex
 * and cafe having been cached by the first.
 */
package gg.fenredex.mod.client.user

import com.mojang.authlib.GameProfile
import com.mojang.authlib.properties.Property
import gg.fenredex.mod.TestHarness
import gg.fenredex.mod.TestHarness.api
import gg.fenredex.mod.TestHarness.until
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.MantleClient
import gg.fenredex.mod.client.auth.AuthenticationManager
import gg.fenredex.mod.client.events.*
import gg.fenredex.mod.lib.okhttp3.Request
import gg.fenredex.mod.lib.okhttp3.RequestBody.Companion.toRequestBody
import gg.fenredex.mod.utils.commonHttpClient
import gg.fenredex.mod.utils.parseJson
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Base64
import java.util.UUID
import net.minecraft.client.multiplayer.*
import net.minecraft.client.player.RemotePlayer
import net.minecraft.world.level.GameType
import org.junit.jupiter.api.*

@TestMethodOrder(MethodOrderer.OrderAnnotation::class)
class UserCacheLiveTest {
    companion object {
        private val alex = UUID.randomUUID()
        private val cafe = UUID.fromString("00000000-cafe-cafe-cafe-000000000000")

        @BeforeAll
        @JvmStatic
        fun start() {
            TestHarness.startMod()
            until { MantleClient.canConnectToEvents }
        }

        /**
         * The textures property holds Base64 JSON with the dashless id and the name, signed "sig";
         * in the first test only such profiles get cached, while the bare one is subscribed to but
         * not cached.
         */
        fun profile(id: UUID, name: String) = GameProfile(id, name).apply {
            val json = """{"profileId":"${id.toString().replace("-", "")}","profileName":"$name"}"""
            properties.put("textures", Property("textures", Base64.getEncoder().encodeToString(json.toByteArray()), "sig"))
        }

        fun render(profile: GameProfile) = Mantle.eventBus.post(PlayerRenderEvent(RemotePlayer(ClientLevel(), profile)))

        /**
         * Gives the UUIDs the test API holds under the mod's current JWT for the cosmetic_update
         * topic; a JWT with no entry gives an empty list.
         */
        fun subscribed() = api.subscriptions[AuthenticationManager.getJwt()].orEmpty()
            .filter { it.second == "cosmetic_update" }.map { UUID.fromString(it.first) }
    }

    @Test
    @Order(1)
    fun `a rendered player with textures is fetched and cached, then subscribed to`() {
        val bare = UUID.randomUUID()
        render(profile(alex, "Alex"))
        render(GameProfile(bare, "Bare"))
        render(profile(cafe, "Cafe"))
        until { UserCacheManager.hasCacheFor(alex) && subscribed().containsAll(listOf(alex, bare, cafe)) }
        // There is a single POST /users, yet alex and cafe both end up cached, so one request
        // covered both textured players.
        assert(api.requests.count { it == "POST /users" } == 1)
        assert(UserCacheManager.hasCacheFor(cafe) && !UserCacheManager.hasCacheFor(bare))

        // A cached player is not fetched again when rendered.
        val dan = UUID.randomUUID()
        repeat(3) { render(profile(alex, "Alex")) }
        render(profile(dan, "Dan"))
        until { UserCacheManager.hasCacheFor(dan) }
        // The pause leaves time for any extra fetch of the repeatedly rendered alex to show; a
        // count of 2 means only dan was fetched.
        Thread.sleep(200)
        assert(api.requests.count { it == "POST /users" } == 2)
    }

    @Test
    @Order(2)
    fun `another user's wardrobe save arrives as a live update`() {
        val updates = mutableListOf<UserUpdateEvent>()
        Mantle.eventBus.on(UserUpdateEvent::class.java) { updates += this }
        val bea = UUID.randomUUID()
        fun call(method: String, path: String, body: String, token: String = "") = commonHttpClient.newCall(
            Request.Builder().url(api.baseUrl + path).header("Authorization", "Mod $token").method(method, body.toRequestBody()).build()
        ).execute().use { it.body!!.string() }
        // Bea signs in to the test API as a separate user, so her PATCH stands for a wardrobe save
        // made outside this client.
        val token = call("POST", "/auth", """{"uuid":"$bea","username":"Bea"}""").parseJson().asJsonObject["token"].asString
        render(profile(bea, "Bea"))
        until { bea in subscribed() }

        call("PATCH", "/wardrobe", """{"cape":"ember_cape"}""", token)
        until { updates.any { it.uuid == bea } }
        assert(UserCacheManager.getCachedUser(bea)!!.cosmetics.map { it.cosmetic.id } == listOf("ember_cape"))
    }

    @Test
    @Order(3)
    fun `players gone from the server are dropped, a fetch in flight is not repeated and ends on world leave`() {
        TestHarness.mc.connection = ClientPacketListener().apply { players += PlayerInfo(profile(alex, "Alex"), GameType.SURVIVAL) }
        // With only alex in the player list, these 1200 ticks are expected to drop cafe from both
        // the cache and the subscriptions.
        repeat(1200) { Mantle.eventBus.post(ClientTickEvent()) }
        until { cafe !in subscribed() }
        assert(!UserCacheManager.hasCacheFor(cafe) && UserCacheManager.hasCacheFor(alex))

        // This loopback socket accepts but never answers, so a fetch sent to it stays in flight;
        // accept waits up to 5 s.
        val silent = ServerSocket(0, 5, InetAddress.getLoopbackAddress()).apply { soTimeout = 5000 }
        System.setProperty("mantle.baseUrl", "http://127.0.0.1:${silent.localPort}")
        val late = profile(UUID.randomUUID(), "Late")
        render(late)
        silent.accept()
        // The same player is rendered again while the first fetch hangs; the failing accept below,
        // with its 300 ms timeout, shows that no new connection was opened.
        render(late)
        // World leave is expected to end the hanging fetch and empty the cache, while late's
        // subscription stays.
        Mantle.eventBus.post(WorldLeaveEvent())
        System.setProperty("mantle.baseUrl", api.baseUrl)
        silent.soTimeout = 300
        assert(runCatching { silent.accept() }.isFailure)
        until { late.id in subscribed() }
        assert(!UserCacheManager.hasCacheFor(late.id) && !UserCacheManager.hasCacheFor(alex))
    }
}
