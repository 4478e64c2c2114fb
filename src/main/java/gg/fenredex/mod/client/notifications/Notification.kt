package gg.fenredex.mod.client.notifications

/**
 * A message shown for [duration] milliseconds; a click on it runs [action] through [NotificationManager.run].
 */
class Notification(
    val title: String,
    val message: String,
    val duration: Int = 5000,
    val action: (() -> Unit)? = null,
)
