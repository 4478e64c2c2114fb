package gg.fenredex.mod.client.notifications

import dev.deftu.eventbus.on
import gg.brivodor.elementa.ElementaVersion
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.components.Window
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.percent
import gg.brivodor.elementa.dsl.pixels
import gg.brivodor.universal.UMatrixStack
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.events.MouseAction
import gg.fenredex.mod.client.events.MouseInputEvent

/**
 * Shows [NotificationComponent]s stacked at the top right, in a window drawn over every frame.
 */
object NotificationManager {
    private const val GAP = 5

    private val window = Window(ElementaVersion.V5)

    // Its right edge is the window's, so a notification at x 0 rests GAP pixels from it.
    internal val container = UIContainer().constrain {
        x = 0.pixels(alignOpposite = true)
        y = GAP.pixels
        width = (NotificationComponent.WIDTH + GAP).pixels
        height = 100.percent
    } childOf window

    fun initialize() {
        Mantle.eventBus.on<MouseInputEvent> {
            val onNotification = container.children.any { it.isPointInside(x.toFloat(), y.toFloat()) }
            if (onNotification && action == MouseAction.PRESS) window.mouseClick(x, y, button)
            // Every release is passed on, so a drag that leaves the notification still ends.
            if (action == MouseAction.RELEASE) window.mouseRelease()
            if (onNotification) isCancelled = true
        }
    }

    fun push(notification: Notification) = Window.enqueueRenderOperation {
        NotificationComponent(notification).constrain {
            x = 2.pixels(alignOpposite = true, alignOutside = true)
            y = SiblingConstraint(GAP.toFloat())
        }.childOf(container).startSwipeInAnimation()
    }

    fun run(action: () -> Unit) = action()

    fun render() = window.draw(UMatrixStack())
}
