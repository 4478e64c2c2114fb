/*
 * Pairs an id with a topic; Topic holds the strings sent over the wire.
 */
package gg.fenredex.mod.client.sse

data class SessionSubscription(val id: String, val topic: Topic)

enum class Topic(val value: String) {
    COSMETIC_UPDATE("cosmetic_update"),
}
