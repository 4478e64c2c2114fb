/*
 * A shared Gson with a custom deserializer registered for Rarity, whose constants each carry a
 * display color.
 */
package gg.fenredex.mod.client.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.awt.Color

val clientGson: Gson = GsonBuilder()
    .registerTypeAdapter(Rarity::class.java, RarityDeserializer)
    .create()

enum class Rarity(val color: Color) {
    COMMON(Color(170, 170, 170)),
    UNCOMMON(Color(85, 255, 85)),
    RARE(Color(85, 85, 255)),
    EPIC(Color(170, 0, 170)),
    LEGENDARY(Color(255, 170, 0)),
}
