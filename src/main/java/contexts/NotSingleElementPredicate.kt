/*
 * A predicate that is true for any element that is not a SingleElement.
 */
package contexts

object NotSingleElementPredicate : (Element) -> Boolean {
    override fun invoke(next: Element) = next !is SingleElement
}
