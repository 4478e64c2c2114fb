package gg.fenredex.mod.client.notifications

import gg.fenredex.mod.TestHarness
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.events.MouseAction
import gg.fenredex.mod.client.events.MouseAction.*
import gg.fenredex.mod.client.events.MouseInputEvent
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class NotificationTest {
    private val shown get() = NotificationManager.container.children.map { (it as NotificationComponent).notification }

    // A resting notification: 5 px from the 640 px window's right and top, 190 px wide.
    private val left = 640.0 - 5 - 190
    private val y = 10.0

    private fun mouse(action: MouseAction, x: Double, y: Double = this.y): Boolean {
        TestHarness.mouseAt(x, y)
        return MouseInputEvent(null, 0, action, x, y).also { Mantle.eventBus.post(it) }.isCancelled
    }

    private fun pause(ms: Long) = (System.currentTimeMillis() + ms).let { end -> TestHarness.until { System.currentTimeMillis() > end } }

    private fun pushAndRest(notification: Notification) {
        NotificationManager.push(notification)
        assertEquals(listOf(notification), shown)
        pause(1100)
    }

    @Test
    fun `notification lifecycle`() {
        TestHarness.startMod()

        // Swipe-in, then the bar runs out.
        NotificationManager.push(Notification("Timed", "gone soon", 300))
        assertFalse(mouse(PRESS, left + 20))
        TestHarness.mouseAt(10.0, 300.0)
        TestHarness.until { shown.isEmpty() }

        // Hovering pauses the bar; a click runs the action and dismisses.
        var ran = false
        pushAndRest(Notification("Action", "click me", 600) { ran = true })
        TestHarness.mouseAt(left + 20, y)
        pause(1000)
        assertEquals(1, shown.size)
        assertTrue(mouse(PRESS, left + 20))
        assertTrue(mouse(RELEASE, left + 20))
        assertTrue(ran)
        TestHarness.until { shown.isEmpty() }

        // A short drag springs back, a long one dismisses.
        ran = false
        pushAndRest(Notification("Drag", "me", 10000) { ran = true })
        assertTrue(mouse(PRESS, left + 20))
        TestHarness.mouseAt(left + 50, y)
        TestHarness.frame()
        assertTrue(mouse(RELEASE, left + 50))
        pause(900)
        assertEquals(left.toFloat(), NotificationManager.container.children.single().getLeft(), 0.5f)
        // Over several frames the notification follows the mouse from the press point.
        assertTrue(mouse(PRESS, left + 20))
        TestHarness.mouseAt(left + 130, y)
        repeat(4) {
            TestHarness.frame()
            assertEquals(left.toFloat() + 110, NotificationManager.container.children.single().getLeft(), 0.5f)
        }
        assertTrue(mouse(RELEASE, left + 130))
        TestHarness.until { shown.isEmpty() }
        assertFalse(ran)

        // The close button dismisses without running the action.
        pushAndRest(Notification("Close", "me", 10000) { ran = true })
        assertTrue(mouse(PRESS, left + 190 - 9, 5.0 + 9))
        mouse(RELEASE, left + 190 - 9, 5.0 + 9)
        TestHarness.until { shown.isEmpty() }
        assertFalse(ran)
        assertFalse(mouse(PRESS, 10.0))
    }
}
