// Replacement for the mod's web API: an in-memory server on a loopback port (not the real service).
package webapi

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.Base64
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

class WebApiServer(port: Int = 0) {
    class User(val uuid: String, var username: String) {
        var skin: String? = null
        var slim = false
        var onboardingComplete = false
        val owned: MutableSet<String> = LinkedHashSet()
        val equipped: MutableMap<String, String> = LinkedHashMap()
    }

    private class Stream(val out: OutputStream) {
        val closed = CountDownLatch(1)
        fun send(text: String) = synchronized(this) {
            try {
                out.write(text.toByteArray())
                out.flush()
            } catch (e: Exception) {
                closed.countDown()
            }
        }
    }

    private class ApiError(val code: Int, message: String) : Exception(message)

    private val gson = GsonBuilder().serializeNulls().create()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
    val port: Int = server.address.port
    val baseUrl = "http://127.0.0.1:${this.port}"

    private val data = JsonParser.parseReader(javaClass.getResourceAsStream("/webapi/catalog.json")!!.reader()).asJsonObject
    private val catalog = LinkedHashMap<String, JsonObject>()
    private val prices = LinkedHashMap<String, Int>()
    private val png = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB), "png", it)
    }.toByteArray()

    private val lock = Any()
    private val random = SecureRandom()
    private val tokens = ConcurrentHashMap<String, String>()
    private val streams = ConcurrentHashMap<String, Stream>()
    private val _users = ConcurrentHashMap<String, User>()
    private val _wallets = ConcurrentHashMap<String, Int>()
    private val _subscriptions = ConcurrentHashMap<String, MutableSet<Pair<String, String>>>()
    private val _statistics = Collections.synchronizedList(ArrayList<JsonObject>())

    val users: Map<String, User> get() = _users
    val wallets: Map<String, Int> get() = _wallets
    /** Per token: the (id, topic) pairs it subscribed to. */
    val subscriptions: Map<String, Set<Pair<String, String>>> get() = _subscriptions
    val statistics: List<JsonObject> get() = synchronized(_statistics) { _statistics.toList() }
    private val _requests = Collections.synchronizedList(ArrayList<String>())
    /** "METHOD /path" of every request, in order. */
    val requests: List<String> get() = synchronized(_requests) { _requests.toList() }

    init {
        for (e in data["cosmetics"].asJsonArray) {
            val c = e.asJsonObject
            val id = c["id"].asString
            catalog[id] = JsonObject().apply {
                for (key in listOf("id", "name", "type", "rarity")) add(key, c[key])
                add("renderUrls", JsonObject().apply {
                    addProperty("large", "$baseUrl/images/$id.png")
                    addProperty("small", "$baseUrl/images/${id}_small.png")
                })
                addProperty("texture", "$baseUrl/textures/$id.png")
                add("attachment", c["attachment"] ?: JsonNull.INSTANCE)
            }
        }
        for (e in data["store"].asJsonArray) prices[e.asJsonObject["id"].asString] = e.asJsonObject["price"].asInt
        server.executor = executor
        server.createContext("/") { handle(it) }
    }

    fun start() = server.start()

    fun stop() {
        streams.values.forEach { it.closed.countDown() }
        server.stop(0)
        executor.shutdownNow()
    }

    private fun handle(ex: HttpExchange) {
        val route = "${ex.requestMethod} ${ex.requestURI.path}"
        _requests += route
        try {
            if (route.startsWith("GET /images/") || route.startsWith("GET /textures/")) {
                ex.responseHeaders.set("Content-Type", "image/png")
                ex.sendResponseHeaders(200, png.size.toLong())
                ex.responseBody.use { it.write(png) }
            } else if (route == "GET /events") {
                events(ex)
            } else {
                val text = ex.requestBody.readBytes().decodeToString()
                val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
                reply(ex, 200, synchronized(lock) { route(ex, route, body) })
            }
        } catch (e: ApiError) {
            reply(ex, e.code, error(e.message))
        } catch (e: Exception) {
            reply(ex, 400, error(e.toString()))
        }
    }

    private fun route(ex: HttpExchange, route: String, body: JsonObject): JsonElement = when (route) {
        "POST /auth" -> {
            val uuid = body["uuid"].asString
            val user = _users.getOrPut(uuid) { User(uuid, "") }.apply { username = body["username"].asString }
            if (_wallets.putIfAbsent(uuid, data["startingGems"].asInt) == null) {
                data["owned"].asJsonArray.forEach { user.owned += it.asString }
            }
            val token = ByteArray(24).also(random::nextBytes).let(Base64.getUrlEncoder()::encodeToString)
            tokens[token] = uuid
            JsonObject().apply {
                addProperty("token", token)
                add("user", userJson(user, true))
            }
        }
        "POST /users" -> {
            val t = JsonParser.parseString(Base64.getDecoder().decode(body["t"].asString).decodeToString()).asJsonObject
            val id = StringBuilder(t["profileId"].asString).insert(20, '-').insert(16, '-').insert(12, '-').insert(8, '-').toString()
            val skin = t["textures"]?.asJsonObject?.get("SKIN")?.asJsonObject
            // An unknown uuid gets a plain user (nothing owned, no wallet): any player can be looked up.
            _users.getOrPut(id) { User(id, t["profileName"].asString) }.let { user ->
                user.skin = skin?.get("url")?.asString
                user.slim = skin?.get("metadata")?.asJsonObject?.get("model")?.asString == "slim"
                userJson(user, false)
            }
        }
        "PATCH /wardrobe" -> {
            val user = auth(ex)
            val picks = LinkedHashMap<String, String>()
            for (slot in listOf("cape", "model1", "model2")) {
                val id = body[slot]?.takeUnless { it.isJsonNull }?.asString ?: continue
                if (id !in user.owned) throw ApiError(400, "$id is not owned")
                if (catalog[id]!!["type"].asString != (if (slot == "cape") "cape" else "model")) {
                    throw ApiError(400, "$id does not fit the $slot slot")
                }
                picks[slot] = id
            }
            user.equipped.clear()
            user.equipped.putAll(picks)
            val event = JsonObject().apply {
                addProperty("topic", "cosmetic_update")
                add("data", userJson(user, false))
            }
            val line = "data: ${gson.toJson(event)}\n\n"
            _subscriptions.forEach { (token, subs) ->
                if (user.uuid to "cosmetic_update" in subs) streams[token]?.send(line)
            }
            userJson(user, true)
        }
        "GET /wallet" -> wallet(auth(ex).uuid)
        "GET /wardrobe" -> JsonArray().apply { auth(ex).owned.forEach { add(catalog[it]) } }
        "GET /cosmetics" -> JsonArray().apply { catalog.values.forEach(::add) }
        "GET /store" -> JsonArray().apply {
            prices.forEach { (id, price) ->
                add(JsonObject().apply {
                    add("cosmetic", catalog[id])
                    addProperty("price", price)
                })
            }
        }
        "POST /store/purchase" -> {
            val user = auth(ex)
            val id = body["id"].asString
            val price = prices[id] ?: throw ApiError(404, "$id is not in the store")
            if (id in user.owned) throw ApiError(409, "$id is already owned")
            val gems = _wallets[user.uuid] ?: 0
            if (gems < price) throw ApiError(402, "not enough gems")
            _wallets[user.uuid] = gems - price
            user.owned += id
            JsonObject().apply { add("wallet", wallet(user.uuid)) }
        }
        "POST /events/subscribe", "POST /events/unsubscribe" -> {
            val subs = _subscriptions.getOrPut(token(ex)) { ConcurrentHashMap.newKeySet() }
            val given = body["subscriptions"].asJsonArray.map { it.asJsonObject.let { s -> s["id"].asString to s["topic"].asString } }
            if (route.endsWith("/subscribe")) subs += given else subs -= given.toSet()
            JsonObject()
        }
        "POST /statistics" -> {
            _statistics += body
            JsonObject()
        }
        else -> throw ApiError(404, "no route $route")
    }

    /** One stream per token: a newer stream closes the older one. ':' comment lines keep it alive. */
    private fun events(ex: HttpExchange) {
        val token = token(ex)
        ex.responseHeaders.set("Content-Type", "text/event-stream")
        ex.sendResponseHeaders(200, 0)
        val stream = Stream(ex.responseBody)
        streams.put(token, stream)?.closed?.countDown()
        stream.send(":\n\n")
        while (!stream.closed.await(15, TimeUnit.SECONDS)) stream.send(":\n\n")
        streams.remove(token, stream)
        runCatching { ex.close() }
    }

    private fun token(ex: HttpExchange): String = ex.requestHeaders.getFirst("Authorization")
        ?.takeIf { it.startsWith("Mod ") }?.substring(4)?.takeIf { tokens.containsKey(it) }
        ?: throw ApiError(401, "missing or invalid token")

    private fun auth(ex: HttpExchange): User = _users[tokens[token(ex)]]!!

    private fun wallet(uuid: String) = JsonObject().apply { addProperty("gems", _wallets[uuid] ?: 0) }

    private fun userJson(user: User, withWallet: Boolean) = JsonObject().apply {
        addProperty("uuid", user.uuid)
        addProperty("username", user.username)
        addProperty("skin", user.skin)
        addProperty("slim", user.slim)
        add("cosmetics", JsonArray().apply {
            user.equipped.forEach { (slot, id) ->
                add(JsonObject().apply {
                    addProperty("slot", slot)
                    add("cosmetic", catalog[id])
                })
            }
        })
        if (withWallet && _wallets.containsKey(user.uuid)) add("wallet", wallet(user.uuid))
        addProperty("onboardingComplete", user.onboardingComplete.toString())
    }

    private fun reply(ex: HttpExchange, code: Int, json: JsonElement) {
        val bytes = gson.toJson(json).toByteArray()
        ex.responseHeaders.set("Content-Type", "application/json")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun error(message: String?) = JsonObject().apply { addProperty("error", message) }
}

fun main() {
    val server = WebApiServer(System.getProperty("mantle.api.port", "8765").toInt())
    server.start()
    println(server.baseUrl)
}
