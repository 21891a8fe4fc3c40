/*
 * Each call casts the fixed capture and the incoming argument to the types that the chosen body
 * expects. A kind paired with a capture or argument of another type fails with ClassCastException.
 */
package app.guide.cache

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import app.background.ParentalControl
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp
import androidx.media3.ui.PlayerView
import android.widget.FrameLayout
import com.qualario.tv.MainActivity
import com.qualario.tv.R
import kotlin.jvm.internal.Ref
import theme.AccentColors

/** Function over one captured value; [kind] selects which small lambda body runs on the argument. */
class LambdaAdapter(
    private val kind: Int,
    private val capture: Any?,
) : (Any?) -> Any? {
    /**
     * Kinds 0 to 5 and 8 are matched exactly; every other value falls through to the map-entry
     * formatter.
     */
    override fun invoke(arg: Any?): Any? = when (kind) {
        // Formats the error_prefix string resource with the integer argument.
        0 -> (capture as MainActivity).getString(R.string.error_prefix, arg as Int)
        // Stores the string argument into the shared ref and returns Unit.
        1 -> { (capture as Ref.ObjectRef<String>).element = arg as String }
        2 -> (arg as GraphicsLayerScope).run {
            // The same captured number is read twice, once for each call.
            scaleX = ((capture as State<*>).value as Number).toFloat()
            scaleY = ((capture as State<*>).value as Number).toFloat()
            Unit
        }
        3 -> (arg as ContentDrawScope).run {
            drawContent()
            val radius = 2.dp.toPx()
            // Drawn after the content, so the bar sits on top. It is 3 dp wide at the left edge
            // and spans 22% to 78% of the height, e.g. 22 to 78 px on a 100 px tall node.
            drawRoundRect(
                color = Color((capture as AccentColors).ring.toULong()),
                topLeft = Offset(0f, size.height * 0.22f),
                size = Size(3.dp.toPx(), size.height * 0.56f),
                cornerRadius = CornerRadius(radius, radius),
            )
        }
        // Expects the PlayerView to be the frame's first child.
        4 -> ((arg as FrameLayout).getChildAt(0) as PlayerView)
            .setResizeMode((capture as MutableIntState).intValue)
        // True only when a PIN exists and the argument exactly equals the stored pin preference.
        5 -> (capture as ParentalControl).hasPin() && (arg as String == (capture as ParentalControl).prefs.getString("pin", null))
        // The identity check prints a collection that contains itself as a placeholder instead of
        // recursing. A null element prints as null.
        8 -> arg.let { if (it === capture) "(this Collection)" else it.toString() }
        else -> (arg as Map.Entry<*,*>).run {
            val key = key
            val m = capture as Map<*, *>
            // Key and value are each replaced by (this Map) when they are the map itself, giving
            // key=value text.
            val keyText = if (key === m) "(this Map)" else key.toString()
            val valueText = value.let { if (it === m) "(this Map)" else it.toString() }
            "$keyText=$valueText"
        }
    }
}
