/*
 * Gson deserializer that upper-cases a JSON string with Locale.US and looks it up as a Rarity
 * constant, so lower- or mixed-case text matches; unknown names make valueOf throw.
 */
package gg.fenredex.mod.client.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Locale

object RarityDeserializer : JsonDeserializer<Rarity> {
    override fun deserialize(json: JsonElement, typeOfT: Type, ctx: JsonDeserializationContext): Rarity {
        val value = json.asString.uppercase(Locale.US)
        return Rarity.valueOf(value)
    }
}
