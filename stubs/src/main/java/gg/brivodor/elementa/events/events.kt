// Replacement for Elementa: a small working version written from the mod's calls.
package gg.brivodor.elementa.events

import gg.brivodor.elementa.UIComponent

abstract class UIEvent {
    var propagationStopped = false
        private set

    fun stopPropagation() {
        propagationStopped = true
    }
}

class UIClickEvent(
    val absoluteX: Float,
    val absoluteY: Float,
    val mouseButton: Int,
    val target: UIComponent,
    val currentTarget: UIComponent,
) : UIEvent() {
    val relativeX = absoluteX - currentTarget.getLeft()
    val relativeY = absoluteY - currentTarget.getTop()
}

class UIScrollEvent(val delta: Double, val target: UIComponent, val currentTarget: UIComponent) : UIEvent()
