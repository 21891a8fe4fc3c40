/*
 * A context with one element: folding applies the operation once to itself, and all tests only
 * itself.
 */
package contexts

class SingleElement(val element: Function3<Any?, Any?, Any?, Any?>) : w0.Q_2(), Element {
    override fun then(other: Context): Context = U1.B_2.h(this, other)

    override fun <R> foldIn(initial: R, operation: (R, Element) -> R): R = operation(initial, this)

    override fun all(predicate: (Element) -> Boolean): Boolean = predicate(this)
}
