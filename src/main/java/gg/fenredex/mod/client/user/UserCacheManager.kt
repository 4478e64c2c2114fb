/*
 * Keeps an in-memory cache of user records keyed by player UUID, filled on demand when a player is
 * rendered and replaced by pushes from the server. A render event calls attemptCacheFor, which
 * starts an IO coroutine that posts the player's texture payload to the users endpoint and turns
 * the reply into a UserEntity with createUser. When that job finishes, a cosmetic-update
 * subscription is queued. On each client tick the queued subscriptions and unsubscriptions are
 * sent once event connections are allowed, and the cosmetic registry is checked. Every 1200 ticks,
 * users missing from the server's player list are evicted, and leaving a world cancels pending
 * fetches and empties the cache.
 */
package gg.fenredex.mod.client.user

import com.google.gson.JsonObject

import dev.deftu.eventbus.on

import gg.fenredex.mod.MantleConstants
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.MantleClient
import gg.fenredex.mod.client.auth.AuthenticationManager
import gg.fenredex.mod.client.cosmetics.BaseCosmetic
import gg.fenredex.mod.client.cosmetics.CosmeticRegistry
import gg.fenredex.mod.client.cosmetics.EquippedCosmetic
import gg.fenredex.mod.client.events.ClientTickEvent
import gg.fenredex.mod.client.events.PlayerRenderEvent
import gg.fenredex.mod.client.events.UserUpdateEvent
import gg.fenredex.mod.client.events.WorldLeaveEvent
import gg.fenredex.mod.client.sse.SessionSubscription
import gg.fenredex.mod.client.sse.Topic
import gg.fenredex.mod.client.utils.GameProfileWrapper
import gg.fenredex.mod.client.utils.GameProfileWrapper.Companion.wrapped
import gg.fenredex.mod.client.utils.clientGson
import gg.fenredex.mod.lib.okhttp3.MediaType.Companion.toMediaType
import gg.fenredex.mod.lib.okhttp3.Request
import gg.fenredex.mod.lib.okhttp3.RequestBody.Companion.toRequestBody
import gg.fenredex.mod.utils.add
import gg.fenredex.mod.utils.buildJsonObject
import gg.fenredex.mod.utils.commonHttpClient
import gg.fenredex.mod.utils.executeAsync
import gg.fenredex.mod.utils.maybeGetBoolean
import gg.fenredex.mod.utils.maybeGetJsonArray
import gg.fenredex.mod.utils.maybeGetJsonObject
import gg.fenredex.mod.utils.maybeGetString
import gg.fenredex.mod.utils.parseJson
import gg.fenredex.mod.utils.withAuth
import gg.fenredex.mod.utils.TesterEnvironment

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object UserCacheManager {
    /**
     * Stops initialize from registering the event handlers twice; the world-leave handler resets
     * it to false.
     */
    private var initialized = false
    /**
     * Counts the ticks since the last eviction sweep and goes back to zero when it reaches 1200.
     */
    private var currentTick = 0
    /**
     * Holds subscriptions until a tick where MantleClient.canConnectToEvents is true; completed
     * fetch jobs add to it.
     */
    private val queuedSubscriptions = ConcurrentHashMap.newKeySet<SessionSubscription>()
    private val queuedUnsubscriptions = ConcurrentHashMap.newKeySet<SessionSubscription>()
    /**
     * Holds the UUIDs that have a fetch in flight, so repeated render events for one player start
     * only one fetch.
     */
    private val renderingPlayers = ConcurrentHashMap.newKeySet<UUID>()

    private val cachedPlayers: ConcurrentHashMap<UUID, UserEntity> = ConcurrentHashMap()
    private val fetchJobs = ConcurrentHashMap<UUID, Job>()

    /**
     * With SupervisorJob, one failed fetch does not cancel the other fetches in this scope.
     */
    private val fetchUserScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val cosmeticCacheCheckScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Combines the equipped cosmetics of all cached users into one list. Users with null cosmetics
     * and entries with a null cosmetic are skipped, and a cosmetic worn by several users appears
     * once per user.
     */
    internal fun getUsedCosmetics(): List<BaseCosmetic> {
        return cachedPlayers.values
            .mapNotNull { it.cosmetics }
            .flatten()
            .mapNotNull { it.cosmetic }
    }

    fun initialize() {
        if (initialized) return
        // Every rendered player is a candidate for caching; attemptCacheFor returns early for
        // players that are already cached or already being fetched.
        Mantle.eventBus.on<PlayerRenderEvent> {
            attemptCacheFor(player.m_36316_().wrapped())
        }
        Mantle.eventBus.on<WorldLeaveEvent> {
            // Cancelling a job still runs its invokeOnCompletion handler, so each cancelled fetch
            // also queues a subscription and clears its own renderingPlayers and fetchJobs
            // entries.
            fetchJobs.values.forEach { it.cancel() }
            cachedPlayers.clear()
            renderingPlayers.clear()
            initialized = false
            currentTick = 0
        }
        Mantle.eventBus.on<ClientTickEvent> {
            // Nothing below runs until Mantle reports it is initialized, and that includes the
            // tick counter, so eviction timing starts from that point.
            if (!Mantle.isInitialized()) return@on
            checkCosmeticCache()

            if (MantleClient.canConnectToEvents) {
                if (queuedSubscriptions.isNotEmpty()) {
                    // A snapshot is sent and only those entries are removed. Subscriptions added
                    // at the same time by fetch jobs on other threads stay queued for the next
                    // tick.
                    val sent = queuedSubscriptions.toSet()
                    Mantle.eventSubscriptionManager.subscribe(sent)
                    queuedSubscriptions.removeAll(sent)
                }

                if (queuedUnsubscriptions.isNotEmpty()) {
                    Mantle.eventSubscriptionManager.unsubscribe(queuedUnsubscriptions)
                    queuedUnsubscriptions.clear()
                }
            }

            currentTick++
            if (currentTick >= 1200) {
                currentTick = 0
                // For example, on the 1200th tick a cached user whose username is no longer in
                // Mantle.server().playerNames is removed and its COSMETIC_UPDATE subscription is
                // queued for removal. If that player is rendered again later, the user is fetched
                // again.
                cachedPlayers
                    .filterValues {
                        it.username !in Mantle.server().playerNames
                    }
                    .forEach { (uuid, _) ->
                        cachedPlayers.remove(uuid)
                        queuedUnsubscriptions.add(SessionSubscription(uuid.toString(), Topic.COSMETIC_UPDATE))
                    }
            }
        }
        initialized = true
    }

    /**
     * Returns null when the text parses to anything other than a JSON object, such as an array or
     * a primitive.
     */
    fun createUser(rawJson: String): UserEntity? {
        val json = rawJson.parseJson()
        if (!json.isJsonObject) {
            return null
        }
        return createUser(json.asJsonObject)
    }

    /**
     * The uuid and username fields are required; skin and wallet may be null, and slim and
     * onboardingComplete default to false.
     */
    fun createUser(json: JsonObject): UserEntity? {
        val userUuid = json.maybeGetString("uuid") ?: return null
        val userUsername = json.maybeGetString("username") ?: return null
        val userSkin = json.maybeGetString("skin")
        val userSlim = json.maybeGetBoolean("slim") ?: false
        // Each entry must be an object with a slot string and a cosmetic object. Malformed entries
        // are dropped without rejecting the whole user, and a missing array gives an empty list.
        val userCosmetics = json.maybeGetJsonArray("cosmetics")?.mapNotNull {
            if (!it.isJsonObject) return@mapNotNull null
            val asJsonObject = it.asJsonObject
            val slot = asJsonObject.maybeGetString("slot") ?: return@mapNotNull null
            val cosmetic = asJsonObject.maybeGetJsonObject("cosmetic")?.let {
                clientGson.fromJson(it, BaseCosmetic::class.java)
            } ?: return@mapNotNull null

            EquippedCosmetic(
                slot,
                cosmetic
            )
        } ?: listOf()

        val userWallet = json.maybeGetJsonObject("wallet")?.let { WalletManager.createWallet(it) }
        // The value goes through String.toBoolean, so only "true" in any letter case gives true.
        val userOnboardingComplete = json.maybeGetString("onboardingComplete")?.toBoolean() ?: false

        return UserEntity(
            userUuid,
            userUsername,
            userSkin,
            userSlim,
            userCosmetics,
            userWallet,
            userOnboardingComplete
        )
    }

    fun attemptCacheFor(profile: GameProfileWrapper) {
        val uuid = profile.id
        // A cached player is kept current by live updates and is not fetched again.
        if (hasCacheFor(uuid)) return
        if (renderingPlayers.contains(uuid)) return
        // The UUID is marked as in flight before the job is launched, so render events that arrive
        // while it runs return at the check above.
        renderingPlayers.add(uuid)

        val job = fetchUserScope.launch {
            // Without a texture payload no request is made and nothing is cached. The completion
            // handler still queues a subscription and clears the in-flight mark.
            val texturePacket = profile.texturePayload ?: return@launch

            // Test/communication user
            if (uuid.toString() == "00000000-cafe-cafe-cafe-000000000000") {
                // This one UUID is cached from the local profile alone, without a network request.
                cachedPlayers[uuid] = UserEntity(
                    uuid.toString(),
                    profile.name,
                    profile.skinUrl,
                    profile.isSlim
                )
                return@launch
            }

            val userEntity =
                fetchUser(uuid.toString(), texturePacket.packet, texturePacket.signature) ?: return@launch
            cachedPlayers[uuid] = userEntity
        }
        // The job is stored so that the world-leave handler can cancel it.
        fetchJobs[uuid] = job

        // The handler runs on success, failure and cancellation. The in-flight mark is cleared in
        // every case, so a player left uncached is tried again on a later render.
        job.invokeOnCompletion { _ ->
            queuedSubscriptions.add(SessionSubscription(uuid.toString(), Topic.COSMETIC_UPDATE))
            renderingPlayers.remove(uuid)
            fetchJobs.remove(uuid)
        }
    }

    /**
     * Pushed users whose uuid is not a valid UUID string are ignored; otherwise the cache entry is
     * replaced and a UserUpdateEvent is posted.
     */
    fun updateFromServer(user: UserEntity) {
        val uuid = try {
            UUID.fromString(user.uuid)
        } catch (e: IllegalArgumentException) {
            null
        } ?: return
        cachedPlayers[uuid] = user
        Mantle.eventBus.post(UserUpdateEvent(uuid, user))
    }

    fun getCachedUser(uuid: UUID): UserEntity? {
        return cachedPlayers[uuid]
    }

    fun setCachedUser(uuid: UUID, user: UserEntity) {
        cachedPlayers[uuid] = user
    }

    fun hasCacheFor(uuid: UUID): Boolean {
        return cachedPlayers.containsKey(uuid)
    }

    /**
     * Sends the texture data and its signature as the JSON fields t and s, and adds auth only when
     * AuthenticationManager reports the client is authenticated. Returns null for a missing body
     * or a non-200 status, and otherwise returns whatever createUser returns.
     */
    private suspend fun fetchUser(uuid: String, texturePacket: String, texturePacketSig: String): UserEntity? {
        val response = commonHttpClient.newCall(
            Request.Builder()
                .url("${MantleConstants.baseUrl}/users")
                .post(
                    clientGson.toJson(
                        buildJsonObject {
                            add("t", texturePacket)
                            add("s", texturePacketSig)
                        }
                    ).toRequestBody("application/json".toMediaType())
                )
                .apply {
                    if (AuthenticationManager.isAuthenticated()) {
                        withAuth(AuthenticationManager.getJwt()!!)
                    }
                }
                .build()
        ).executeAsync()
        // The body is read before the status is checked, so a non-200 reply is read in full and
        // then discarded.
        val responseBody = response.body?.string() ?: return null
        response.close()
        if (response.code != 200) return null
        TesterEnvironment.printIfTester("UserCacheManager#fetchUser($uuid) with texture packet and texture packet signature: $texturePacket, $texturePacketSig")
        return createUser(responseBody)
    }

    /**
     * Looks a user up by the search path instead of by texture data, with the same null results as
     * the other overload.
     */
    private suspend fun fetchUser(query: String): UserEntity? {
        val response = commonHttpClient.newCall(
            Request.Builder()
                .url("${MantleConstants.baseUrl}/users/search/${query}")
                .get()
                .build()
        ).executeAsync()
        val responseBody = response.body?.string() ?: return null
        response.close()
        if (response.code != 200) return null
        TesterEnvironment.printIfTester("UserCacheManager#fetchUser($query) with query: $query")
        return createUser(responseBody)
    }

    /**
     * The registry snapshot is taken on the calling tick thread and compared on the Default
     * dispatcher. Resources are recreated when the id of any used cosmetic is missing from the
     * snapshot, and a new check starts every tick.
     */
    private fun checkCosmeticCache() {
        val cachedCosmetics = CosmeticRegistry.getCachedCosmetics()
        cosmeticCacheCheckScope.launch {
            if (getUsedCosmetics().all { cachedCosmetics.containsKey(it.id) }) return@launch
            CosmeticRegistry.recreateResources()
        }
    }
}
