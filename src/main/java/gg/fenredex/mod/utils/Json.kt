/*
 * Small Gson helpers: a string parser, getters that check a value's kind before converting and
 * return null otherwise, and a builder that runs a block on a new JsonObject. A JSON null gives
 * null from every getter, and a number read through maybeGetString gives its text, so 5 becomes
 * "5".
 */
package gg.fenredex.mod.utils

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Malformed input makes Gson throw.
 */
fun String.parseJson(): JsonElement = JsonParser.parseString(this)

/**
 * Each maybeGet gives null when the key is missing or holds another kind of value.
 */
fun JsonObject.maybeGetString(key: String): String? =
    get(key)?.takeIf { it.isJsonPrimitive }?.asString

/**
 * Only real booleans pass; the string "true" gives null.
 */
fun JsonObject.maybeGetBoolean(key: String): Boolean? =
    get(key)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isBoolean }?.asBoolean

/**
 * Only number primitives pass; the string "5" gives null.
 */
fun JsonObject.maybeGetInt(key: String): Int? =
    get(key)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt

fun JsonObject.maybeGetJsonArray(key: String): JsonArray? =
    get(key)?.takeIf { it.isJsonArray }?.asJsonArray

fun JsonObject.maybeGetJsonObject(key: String): JsonObject? =
    get(key)?.takeIf { it.isJsonObject }?.asJsonObject

/**
 * apply returns the object itself after the block has run.
 */
fun buildJsonObject(block: JsonObject.() -> Unit): JsonObject = JsonObject().apply(block)

/**
 * A null value is stored as JSON null.
 */
fun JsonObject.add(key: String, value: String?) = addProperty(key, value)
