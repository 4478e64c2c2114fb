// Replacement for Elementa: a small working version written from the mod's calls.
package gg.brivodor.elementa

import gg.brivodor.elementa.constraints.*
import gg.brivodor.elementa.constraints.animation.AnimatingConstraints
import gg.brivodor.elementa.effects.Effect
import gg.brivodor.elementa.events.UIClickEvent
import gg.brivodor.elementa.events.UIScrollEvent
import gg.brivodor.elementa.font.DefaultFontProvider
import gg.brivodor.elementa.font.FontProvider
import gg.brivodor.universal.UMatrixStack
import gg.brivodor.universal.UMouse
import java.awt.Color
import java.util.concurrent.CopyOnWriteArrayList

enum class ElementaVersion { V5 }

open class UIConstraints(protected val component: UIComponent) {
    var x: XConstraint = PixelConstraint(0f)
    var y: YConstraint = PixelConstraint(0f)
    var width: WidthConstraint = PixelConstraint(0f)
    var height: HeightConstraint = PixelConstraint(0f)
    var color: ColorConstraint = ConstantColorConstraint(Color.WHITE)
    var fontProvider: FontProvider = DefaultFontProvider

    open fun animationFrame() {}
}

internal fun mousePosition() = UMouse.Scaled.getX().toFloat() to UMouse.Scaled.getY().toFloat()

abstract class UIComponent {
    lateinit var parent: UIComponent
    val hasParent get() = ::parent.isInitialized
    val children = CopyOnWriteArrayList<UIComponent>()
    var constraints = UIConstraints(this)
    val effects = mutableListOf<Effect>()

    internal val clickListeners = mutableListOf<UIComponent.(UIClickEvent) -> Unit>()
    internal val releaseListeners = mutableListOf<UIComponent.() -> Unit>()
    internal val dragListeners = mutableListOf<UIComponent.(Float, Float, Int) -> Unit>()
    internal val scrollListeners = mutableListOf<UIComponent.(UIScrollEvent) -> Unit>()
    private val enterListeners = mutableListOf<UIComponent.() -> Unit>()
    private val leaveListeners = mutableListOf<UIComponent.() -> Unit>()
    private var hovered = false
    private var lastIndex = -1

    private class Timer(var due: Long, val interval: Long, val method: (Int) -> Unit)
    private val timers = LinkedHashMap<Int, Timer>()
    private var nextTimerId = 0

    fun addChild(component: UIComponent) = apply {
        component.parent = this
        children.add(component)
    }

    fun clearChildren() = apply { children.clear() }

    fun enableEffect(effect: Effect) = apply {
        effect.boundComponent = this
        effect.setup()
        effects.add(effect)
    }

    open fun getLeft(): Float = constraints.x.getXPosition(this)
    open fun getTop(): Float = constraints.y.getYPosition(this)
    open fun getWidth(): Float = constraints.width.getWidth(this)
    open fun getHeight(): Float = constraints.height.getHeight(this)
    fun getRight() = getLeft() + getWidth()
    fun getBottom() = getTop() + getHeight()
    fun getColor(): Color = constraints.color.getColor(this)
    fun getFontProvider() = constraints.fontProvider

    fun setX(constraint: XConstraint) = apply { constraints.x = constraint }
    fun setY(constraint: YConstraint) = apply { constraints.y = constraint }
    fun setWidth(constraint: WidthConstraint) = apply { constraints.width = constraint }
    fun setHeight(constraint: HeightConstraint) = apply { constraints.height = constraint }
    fun setColor(constraint: ColorConstraint) = apply { constraints.color = constraint }

    fun makeAnimation() = AnimatingConstraints(this, constraints)
    fun animateTo(constraints: AnimatingConstraints) {
        this.constraints = constraints
    }

    open fun isPointInside(x: Float, y: Float) = x >= getLeft() && x < getRight() && y >= getTop() && y < getBottom()
    fun isHovered() = mousePosition().let { isPointInside(it.first, it.second) }

    open fun hitTest(x: Float, y: Float): UIComponent =
        children.reversed().firstOrNull { it.isPointInside(x, y) }?.hitTest(x, y) ?: this

    // The instantly flag is ignored: the component leaves its parent at once, and its index is
    // kept for unhide. Elementa removes it at once only when instantly is true and otherwise
    // queues the removal as a render operation.
    fun hide(instantly: Boolean = false) {
        val index = parent.children.indexOf(this)
        if (index < 0) return
        lastIndex = index
        parent.children.removeAt(index)
    }

    // Re-inserts the component at once, where Elementa queues the re-insertion as a render
    // operation.
    fun unhide(useLastPosition: Boolean = true) {
        val siblings = parent.children
        if (this in siblings) return
        if (useLastPosition && lastIndex >= 0) siblings.add(lastIndex.coerceAtMost(siblings.size), this) else siblings.add(this)
    }

    fun onMouseClick(method: UIComponent.(event: UIClickEvent) -> Unit) = apply { clickListeners.add(method) }
    fun onMouseRelease(method: UIComponent.() -> Unit) = apply { releaseListeners.add(method) }
    fun onMouseDrag(method: UIComponent.(mouseX: Float, mouseY: Float, mouseButton: Int) -> Unit) = apply { dragListeners.add(method) }
    fun onMouseScroll(method: UIComponent.(event: UIScrollEvent) -> Unit) = apply { scrollListeners.add(method) }
    fun onMouseEnter(method: UIComponent.() -> Unit) = apply { enterListeners.add(method) }
    fun onMouseLeave(method: UIComponent.() -> Unit) = apply { leaveListeners.add(method) }

    fun startDelay(delay: Long, method: () -> Unit): Int = addTimer(delay, -1) { method() }
    fun stopDelay(id: Int) { timers.remove(id) }
    fun startTimer(interval: Long, delay: Long = 0, method: (Int) -> Unit): Int = addTimer(delay + interval, interval, method)

    private fun addTimer(wait: Long, interval: Long, method: (Int) -> Unit): Int {
        val id = nextTimerId++
        timers[id] = Timer(System.currentTimeMillis() + wait, interval, method)
        return id
    }

    /** Ticks animations, delays, timers and hover state of this component and its children. */
    open fun animationFrame() {
        constraints.animationFrame()
        val now = System.currentTimeMillis()
        for ((id, timer) in timers.entries.toList()) {
            if (timers[id] !== timer || now < timer.due) continue
            if (timer.interval < 0) timers.remove(id) else timer.due += timer.interval
            timer.method(id)
        }
        val nowHovered = isHovered()
        if (nowHovered != hovered) {
            hovered = nowHovered
            (if (nowHovered) enterListeners else leaveListeners).toList().forEach { it() }
        }
        children.forEach { it.animationFrame() }
    }

    open fun beforeDraw(matrixStack: UMatrixStack) {
        effects.forEach { it.beforeDraw(matrixStack) }
    }

    open fun draw(matrixStack: UMatrixStack) {
        effects.forEach { it.beforeChildrenDraw(matrixStack) }
        children.forEach { it.draw(matrixStack) }
        effects.forEach { it.afterDraw(matrixStack) }
    }
}
