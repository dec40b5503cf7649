/*
 * Property delegate that computes its value on the first read, from the owning object and the
 * property, and then keeps it. A write replaces the value.
 */
package app.common.util

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class LazyDelegate<in T, A>(
        private val initializer: (thisRef: T, property: KProperty<*>) -> A
) : ReadWriteProperty<T, A> {

    // marks a value that has not been computed yet
    private object UninitializedHolder

    /**
     * Holds the sentinel until the first read or write. A null result is cached too, because only
     * the sentinel runs the initializer.
     */
    private var value: Any? = UninitializedHolder

    override fun getValue(thisRef: T, property: KProperty<*>): A {
        if (value == UninitializedHolder) {
            value = initializer(thisRef, property)
        }
        @Suppress("UNCHECKED_CAST")
        return value as A
    }

    /**
     * A write before any read means the initializer never runs.
     */
    override fun setValue(thisRef: T, property: KProperty<*>, value: A) {
        this.value = value
    }
}
