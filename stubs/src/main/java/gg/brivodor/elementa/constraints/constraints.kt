// Replacement for Elementa: a small working version written from the mod's calls.
package gg.brivodor.elementa.constraints

import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.state.BasicState
import gg.brivodor.elementa.state.State
import java.awt.Color

interface SuperConstraint<T> {
    fun pauseIfSupported() {}
    fun resumeIfSupported() {}
}

/**
 * Each getter in this stub works its value out again on every call, unlike Elementa, where a
 * constraint caches its value and recomputes it only when marked for recalculation.
 */
interface XConstraint : SuperConstraint<Float> { fun getXPosition(component: UIComponent): Float }
interface YConstraint : SuperConstraint<Float> { fun getYPosition(component: UIComponent): Float }
interface WidthConstraint : SuperConstraint<Float> { fun getWidth(component: UIComponent): Float }
interface HeightConstraint : SuperConstraint<Float> { fun getHeight(component: UIComponent): Float }
interface ColorConstraint : SuperConstraint<Color> { fun getColor(component: UIComponent): Color }
interface PositionConstraint : XConstraint, YConstraint
interface SizeConstraint : WidthConstraint, HeightConstraint

enum class Axis(val horizontal: Boolean, val position: Boolean) {
    X(true, true), Y(false, true), WIDTH(true, false), HEIGHT(false, false)
}

/** A constraint for every axis, worked out by one function. */
interface MasterConstraint : PositionConstraint, SizeConstraint {
    fun getValue(component: UIComponent, axis: Axis): Float

    override fun getXPosition(component: UIComponent) = getValue(component, Axis.X)
    override fun getYPosition(component: UIComponent) = getValue(component, Axis.Y)
    override fun getWidth(component: UIComponent) = getValue(component, Axis.WIDTH)
    override fun getHeight(component: UIComponent) = getValue(component, Axis.HEIGHT)
}

internal fun SuperConstraint<Float>.eval(component: UIComponent, axis: Axis) = when (axis) {
    Axis.X -> (this as XConstraint).getXPosition(component)
    Axis.Y -> (this as YConstraint).getYPosition(component)
    Axis.WIDTH -> (this as WidthConstraint).getWidth(component)
    Axis.HEIGHT -> (this as HeightConstraint).getHeight(component)
}

internal fun UIComponent.start(horizontal: Boolean) = if (horizontal) getLeft() else getTop()
internal fun UIComponent.size(horizontal: Boolean) = if (horizontal) getWidth() else getHeight()
internal fun UIComponent.end(horizontal: Boolean) = start(horizontal) + size(horizontal)

class PixelConstraint(
    private val valueState: State<out Number>,
    val alignOpposite: Boolean = false,
    val alignOutside: Boolean = false,
) : MasterConstraint {
    constructor(value: Float, alignOpposite: Boolean = false, alignOutside: Boolean = false) :
        this(BasicState(value), alignOpposite, alignOutside)

    override fun getValue(component: UIComponent, axis: Axis): Float {
        val value = valueState.get().toFloat()
        if (!axis.position) return value
        val h = axis.horizontal
        val parent = component.parent
        return when {
            alignOpposite && alignOutside -> parent.end(h) + value
            alignOpposite -> parent.end(h) - value - component.size(h)
            alignOutside -> parent.start(h) - component.size(h) - value
            else -> parent.start(h) + value
        }
    }
}

/** [value] of the parent's size (1 = 100 %); as a position, measured from the parent's start. */
class RelativeConstraint(val value: Float = 1f) : MasterConstraint {
    override fun getValue(component: UIComponent, axis: Axis): Float {
        val parent = component.parent
        val size = parent.size(axis.horizontal) * value
        return if (axis.position) parent.start(axis.horizontal) + size else size
    }
}

class CenterConstraint : PositionConstraint {
    override fun getXPosition(component: UIComponent) = center(component, true)
    override fun getYPosition(component: UIComponent) = center(component, false)

    private fun center(component: UIComponent, h: Boolean) =
        component.parent.start(h) + (component.parent.size(h) - component.size(h)) / 2
}

/** After the previous visible sibling, or before it (leftwards / up) with [alignOpposite]. */
class SiblingConstraint(val padding: Float = 0f, val alignOpposite: Boolean = false) : PositionConstraint {
    override fun getXPosition(component: UIComponent) = position(component, true)
    override fun getYPosition(component: UIComponent) = position(component, false)

    private fun position(component: UIComponent, h: Boolean): Float {
        val parent = component.parent
        val sibling = parent.children.getOrNull(parent.children.indexOf(component) - 1)
        return when {
            sibling == null -> if (alignOpposite) parent.end(h) - component.size(h) else parent.start(h)
            alignOpposite -> sibling.start(h) - padding - component.size(h)
            else -> sibling.end(h) + padding
        }
    }
}

/** The sum of the visible children's sizes, with [padding] between them. */
class ChildBasedSizeConstraint(val padding: Float = 0f) : SizeConstraint {
    override fun getWidth(component: UIComponent) = sum(component, true)
    override fun getHeight(component: UIComponent) = sum(component, false)

    private fun sum(component: UIComponent, h: Boolean) =
        component.children.fold(0f) { acc, child -> acc + child.size(h) } +
            padding * (component.children.size - 1).coerceAtLeast(0)
}

/** The largest visible child's size plus [padding]. */
class ChildBasedMaxSizeConstraint(val padding: Float = 0f) : SizeConstraint {
    override fun getWidth(component: UIComponent) = max(component, true)
    override fun getHeight(component: UIComponent) = max(component, false)

    private fun max(component: UIComponent, h: Boolean) =
        (component.children.maxOfOrNull { it.size(h) } ?: 0f) + padding
}

/** The parent's space left from this component's position to the parent's end. */
class FillConstraint : SizeConstraint {
    override fun getWidth(component: UIComponent) = component.parent.end(true) - component.getLeft()
    override fun getHeight(component: UIComponent) = component.parent.end(false) - component.getTop()
}

class BasicConstraint(private val calculator: (UIComponent) -> Float) : MasterConstraint {
    override fun getValue(component: UIComponent, axis: Axis) = calculator(component)
}

/** Sizes add up; a position is the first one moved by the second one's offset from the parent. */
class AdditiveConstraint(val first: SuperConstraint<Float>, val second: SuperConstraint<Float>) : MasterConstraint {
    override fun getValue(component: UIComponent, axis: Axis) =
        first.eval(component, axis) + second.eval(component, axis) - parentStart(component, axis)
}

class SubtractiveConstraint(val first: SuperConstraint<Float>, val second: SuperConstraint<Float>) : MasterConstraint {
    override fun getValue(component: UIComponent, axis: Axis) =
        first.eval(component, axis) - second.eval(component, axis) + parentStart(component, axis)
}

private fun parentStart(component: UIComponent, axis: Axis) =
    if (axis.position) component.parent.start(axis.horizontal) else 0f

class CoerceAtLeastConstraint(val constraint: SuperConstraint<Float>, val min: SuperConstraint<Float>) : MasterConstraint {
    override fun getValue(component: UIComponent, axis: Axis) =
        constraint.eval(component, axis).coerceAtLeast(min.eval(component, axis))
}

class CoerceAtMostConstraint(val constraint: SuperConstraint<Float>, val max: SuperConstraint<Float>) : MasterConstraint {
    override fun getValue(component: UIComponent, axis: Axis) =
        constraint.eval(component, axis).coerceAtMost(max.eval(component, axis))
}

class ConstantColorConstraint(private val state: State<Color>) : ColorConstraint {
    constructor(color: Color) : this(BasicState(color))

    override fun getColor(component: UIComponent): Color = state.get()
}
