/*
 * The content is drawn first, then a rounded stroke is drawn around it. The stroke's rectangle
 * grows by r on every side.
 */
package app.ui.player

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * Draws the content, then a rounded-rectangle stroke around it, pushed outward by [inset].
 */
class OutsetStrokeDrawer(
    val inset: Float,
    val strokeWidth: Float,
    val radius: Float,
    val color: Long,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val nodeScope = scope as ContentDrawScope
        nodeScope.drawContent()
        val px = inset * nodeScope.density
        val pt = strokeWidth * nodeScope.density
        // Stroke centred half its width beyond the inset border (px + pt/2), so its
        // inner edge lies exactly [inset] outside the content.
        val r = px + pt / 2f
        val topLeft = Offset(-r, -r)
        val canvasScope = nodeScope.drawContext
        val width = canvasScope.size.width
        // For example, inset 4 px and stroke 2 px give r = 5. The rectangle then starts at (-5,
        // -5) and is 10 px wider and 10 px taller than the content.
        val outset = 2f * r
        val size = Size(width + outset, canvasScope.size.height + outset)
        // The corner radius is enlarged by the same r, so the stroke's curve stays concentric with
        // the content's own corners.
        val corner = radius * nodeScope.density + r
        val cornerRadius = CornerRadius(corner, corner)
        scope.drawRoundRect(
            Color(color.toULong()),
            topLeft,
            size,
            cornerRadius,
            Stroke(pt),
        )
    }
}
