/*
 * Combines two contexts, so folding, all-checks and printing visit the left side and then the
 * right, printed as a bracketed comma-joined list.
 */
package contexts

class CombinedPredicate(val left: Context, val right: Context) : Context {
    override fun then(other: Context): Context = U1.B_2.h(this, other)

    override fun equals(other: Any?) = other is CombinedPredicate && left == other.left && right == other.right

    override fun hashCode() = left.hashCode() + 31 * right.hashCode()

    /**
     * The result of folding the left side becomes the right side's starting value, so elements are
     * visited in left-then-right order.
     */
    override fun <R> foldIn(initial: R, operation: (R, Element) -> R): R {
        val l = left.foldIn(initial, operation)
        val r = right.foldIn(l, operation)
        return r
    }

    override fun all(predicate: (Element) -> Boolean): Boolean = left.all(predicate) && right.all(predicate)

    override fun toString() = "[${foldIn("") { acc, el -> JoinFold.invoke(acc, el) }}]"
}
