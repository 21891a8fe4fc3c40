/*
 * A predicate that is true for any element that is not a SingleElement.
 */
package contexts

import androidx.compose.ui.Modifier.Element

object NotSingleElementPredicate : (Element) -> Boolean {
    override fun invoke(next: Element) = next !is SingleElement
}
