// Replacement for Elementa: a small working version written from the mod's calls.
package gg.brivodor.elementa.state

import gg.brivodor.elementa.constraints.ConstantColorConstraint
import gg.brivodor.elementa.constraints.PixelConstraint
import java.awt.Color
import java.util.concurrent.CopyOnWriteArrayList

abstract class State<T> {
    protected val listeners = CopyOnWriteArrayList<(T) -> Unit>()

    abstract fun get(): T
    abstract fun set(value: T)
    fun set(mapper: (T) -> T) = set(mapper(get()))

    /** Returns a function that removes the listener. */
    fun onSetValue(listener: (T) -> Unit): () -> Unit {
        listeners.add(listener)
        return { listeners.remove(listener) }
    }

    fun <U> map(mapper: (T) -> U): State<U> = MappedState(this, mapper)
}

open class BasicState<T>(private var valueBacking: T) : State<T>() {
    override fun get() = valueBacking

    override fun set(value: T) {
        valueBacking = value
        listeners.forEach { it(value) }
    }
}

/** Follows its source: each value set on the source is mapped and set here. */
class MappedState<T, U>(source: State<T>, mapper: (T) -> U) : BasicState<U>(mapper(source.get())) {
    init {
        source.onSetValue { set(mapper(it)) }
    }
}

fun State<out Number>.pixels(alignOpposite: Boolean = false, alignOutside: Boolean = false) =
    PixelConstraint(this, alignOpposite, alignOutside)

fun State<Color>.toConstraint() = ConstantColorConstraint(this)
