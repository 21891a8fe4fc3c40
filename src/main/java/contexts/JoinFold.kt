/*
 * A fold step that joins element strings with comma-space, with no leading separator.
 */
package contexts

import androidx.compose.ui.Modifier.Element

object JoinFold : (String, Element) -> String {
    override fun invoke(acc: String, element: Element): String =
        if (acc.isEmpty()) element.toString() else "$acc, $element"
}
