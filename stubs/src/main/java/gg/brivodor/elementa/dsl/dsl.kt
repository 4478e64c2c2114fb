// Replacement for Elementa: a small working version written from the mod's calls.
package gg.brivodor.elementa.dsl

import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.UIConstraints
import gg.brivodor.elementa.constraints.*
import gg.brivodor.elementa.effects.Effect
import java.awt.Color
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

val Number.pixels get() = PixelConstraint(toFloat())
fun Number.pixels(alignOpposite: Boolean = false, alignOutside: Boolean = false) =
    PixelConstraint(toFloat(), alignOpposite, alignOutside)

val Number.percent get() = RelativeConstraint(toFloat() / 100f)

operator fun SuperConstraint<Float>.plus(other: SuperConstraint<Float>) = AdditiveConstraint(this, other)
operator fun SuperConstraint<Float>.minus(other: SuperConstraint<Float>) = SubtractiveConstraint(this, other)
infix fun SuperConstraint<Float>.coerceAtLeast(minConstraint: SuperConstraint<Float>) = CoerceAtLeastConstraint(this, minConstraint)
infix fun SuperConstraint<Float>.coerceAtMost(maxConstraint: SuperConstraint<Float>) = CoerceAtMostConstraint(this, maxConstraint)

fun basicHeightConstraint(calculator: (UIComponent) -> Float): HeightConstraint = BasicConstraint(calculator)

fun Color.toConstraint() = ConstantColorConstraint(this)

infix fun <T : UIComponent> T.childOf(parent: UIComponent) = apply { parent.addChild(this) }

inline fun <T : UIComponent> T.constrain(config: UIConstraints.() -> Unit) = apply { constraints.config() }

infix fun <T : UIComponent> T.effect(effect: Effect) = apply { enableEffect(effect) }

/**
 * Ignores the property and leaves the component's name as it was, unlike Elementa, which names the
 * component after the delegated property.
 */
operator fun <T : UIComponent> T.provideDelegate(thisRef: Any?, property: KProperty<*>): ReadWriteProperty<Any?, T> =
    ComponentDelegate(this)

private class ComponentDelegate<T>(private var component: T) : ReadWriteProperty<Any?, T> {
    override fun getValue(thisRef: Any?, property: KProperty<*>) = component
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        component = value
    }
}
