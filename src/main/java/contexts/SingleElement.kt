/*
 * A context with one element: folding applies the operation once to itself, and all tests only
 * itself.
 */
package contexts

import androidx.compose.ui.Modifier.Element
import androidx.compose.ui.platform.InspectorValueInfo
import androidx.compose.ui.platform.NoInspectorInfo

class SingleElement(val element: Function3<Any?, Any?, Any?, Any?>) : InspectorValueInfo(NoInspectorInfo), Element {
    override fun <R> foldIn(initial: R, operation: (R, Element) -> R): R = operation(initial, this)

    override fun all(predicate: (Element) -> Boolean): Boolean = predicate(this)
}
