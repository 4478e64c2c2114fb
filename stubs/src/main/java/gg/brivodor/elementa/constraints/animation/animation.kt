// Replacement for Elementa: a small working version written from the mod's calls.
package gg.brivodor.elementa.constraints.animation

import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.UIConstraints
import gg.brivodor.elementa.constraints.*
import java.awt.Color
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

interface AnimationStrategy {
    fun getValue(percentComplete: Float): Float
}

private fun easeIn(power: Int): (Float) -> Float = { it.pow(power) }
private fun easeOut(power: Int): (Float) -> Float = { 1 - (1 - it).pow(power) }
private fun easeInOut(power: Int): (Float) -> Float =
    { if (it < 0.5f) 2f.pow(power - 1) * it.pow(power) else 1 - (2 - 2 * it).pow(power) / 2 }

enum class Animations(private val curve: (Float) -> Float) : AnimationStrategy {
    LINEAR({ it }),
    IN_QUAD(easeIn(2)), OUT_QUAD(easeOut(2)), IN_OUT_QUAD(easeInOut(2)),
    IN_CUBIC(easeIn(3)), OUT_CUBIC(easeOut(3)), IN_OUT_CUBIC(easeInOut(3)),
    IN_QUART(easeIn(4)), OUT_QUART(easeOut(4)), IN_OUT_QUART(easeInOut(4)),
    IN_SIN({ 1 - cos(it * PI.toFloat() / 2) }), OUT_SIN({ sin(it * PI.toFloat() / 2) }),
    IN_OUT_SIN({ (1 - cos(it * PI.toFloat())) / 2 }),
    IN_EXP({ if (it <= 0f) 0f else 2f.pow(10 * it - 10) }),
    OUT_EXP({ if (it >= 1f) 1f else 1 - 2f.pow(-10 * it) }),
    IN_OUT_EXP({
        when {
            it <= 0f || it >= 1f -> it
            it < 0.5f -> 2f.pow(20 * it - 10) / 2
            else -> 1 - 2f.pow(10 - 20 * it) / 2
        }
    });

    override fun getValue(percentComplete: Float) = curve(percentComplete)
}

/** Goes from [from] to [to] over [time] seconds of wall-clock time after [delay] seconds; can be paused. */
abstract class AnimationComponent<T>(
    val strategy: AnimationStrategy,
    val time: Float,
    val to: SuperConstraint<T>,
    val delay: Float,
) : SuperConstraint<T> {
    /**
     * Time runs by the system clock from construction, so a delay counts down even before begin()
     * and while no frame is ticked; Elementa instead counts animation frames as they are ticked.
     */
    private val start = System.nanoTime()
    private var pausedAt: Long? = null
    private var pausedFor = 0L

    private fun elapsed() = ((pausedAt ?: System.nanoTime()) - start - pausedFor) / 1e9f
    fun isComplete() = elapsed() >= time + delay
    fun progress() = if (time <= 0f) 1f else strategy.getValue(((elapsed() - delay) / time).coerceIn(0f, 1f))

    override fun pauseIfSupported() {
        if (pausedAt == null) pausedAt = System.nanoTime()
    }

    override fun resumeIfSupported() {
        pausedAt?.let { pausedFor += System.nanoTime() - it }
        pausedAt = null
    }
}

class FloatAnimationComponent(
    strategy: AnimationStrategy, time: Float, private val from: SuperConstraint<Float>, to: SuperConstraint<Float>, delay: Float,
) : AnimationComponent<Float>(strategy, time, to, delay), MasterConstraint {
    override fun getValue(component: UIComponent, axis: Axis): Float {
        val start = from.eval(component, axis)
        return start + (to.eval(component, axis) - start) * progress()
    }
}

class ColorAnimationComponent(
    strategy: AnimationStrategy, time: Float, private val from: ColorConstraint, private val target: ColorConstraint, delay: Float,
) : AnimationComponent<Color>(strategy, time, target, delay), ColorConstraint {
    override fun getColor(component: UIComponent): Color {
        val a = from.getColor(component)
        val b = target.getColor(component)
        val p = progress()
        fun mix(x: Int, y: Int) = (x + (y - x) * p).toInt().coerceIn(0, 255)
        return Color(mix(a.red, b.red), mix(a.green, b.green), mix(a.blue, b.blue), mix(a.alpha, b.alpha))
    }
}

/**
 * The component's constraints while animating. Built from its current constraints (an animation
 * still running keeps running, and its onComplete actions carry over); each finished animation is
 * replaced by its target, and once none is left the onComplete actions run.
 */
class AnimatingConstraints(component: UIComponent, oldConstraints: UIConstraints) : UIConstraints(component) {
    private val completeActions = mutableListOf<() -> Unit>()

    init {
        x = oldConstraints.x
        y = oldConstraints.y
        width = oldConstraints.width
        height = oldConstraints.height
        color = oldConstraints.color
        fontProvider = oldConstraints.fontProvider
        if (oldConstraints is AnimatingConstraints) completeActions += oldConstraints.completeActions
    }

    fun setXAnimation(strategy: AnimationStrategy, time: Float, newConstraint: XConstraint, delay: Float = 0f) =
        apply { x = FloatAnimationComponent(strategy, time, x, newConstraint, delay) }

    fun setWidthAnimation(strategy: AnimationStrategy, time: Float, newConstraint: WidthConstraint, delay: Float = 0f) =
        apply { width = FloatAnimationComponent(strategy, time, width, newConstraint, delay) }

    fun setColorAnimation(strategy: AnimationStrategy, time: Float, newConstraint: ColorConstraint, delay: Float = 0f) =
        apply { color = ColorAnimationComponent(strategy, time, color, newConstraint, delay) }

    fun begin() = apply { component.animateTo(this) }

    fun onComplete(method: () -> Unit) = apply { completeActions.add(method) }

    @Suppress("UNCHECKED_CAST")
    private fun <C> settle(constraint: C): C =
        if (constraint is AnimationComponent<*> && constraint.isComplete()) constraint.to as C else constraint

    override fun animationFrame() {
        x = settle(x)
        y = settle(y)
        width = settle(width)
        height = settle(height)
        color = settle(color)
        if (listOf(x, y, width, height, color).any { it is AnimationComponent<*> } || completeActions.isEmpty()) return
        val actions = completeActions.toList()
        completeActions.clear()
        actions.forEach { it() }
    }
}
