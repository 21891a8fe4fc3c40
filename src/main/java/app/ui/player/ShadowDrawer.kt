/*
 * The content is drawn first, then a rounded stroke is drawn around it. The stroke's rectangle
 * grows by r on every side.
 */
package app.ui.player

/**
 * Draws the content, then a rounded-rectangle stroke around it, pushed outward by [inset].
 */
class ShadowDrawer(
    val inset: Float,
    val strokeWidth: Float,
    val radius: Float,
    val color: Long,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val nodeScope = scope as ContextFlow
        nodeScope.drawContent()
        val px = nodeScope.toPx(inset)
        val pt = nodeScope.toPx(strokeWidth)
        // Stroke centred half its width beyond the inset border (px + pt/2), so its
        // inner edge lies exactly [inset] outside the content.
        val r = px + pt / 2f
        val topLeft = HashCombiner.offset(-r, -r)
        val canvasScope = nodeScope.drawContext
        val width = SizeF.width(canvasScope.context.size)
        // For example, inset 4 px and stroke 2 px give r = 5. The rectangle then starts at (-5,
        // -5) and is 10 px wider and 10 px taller than the content.
        val outset = 2f * r
        val size = ComposeHelpers.packFloatPair(width + outset, SizeF.height(canvasScope.context.size) + outset)
        // The corner radius is enlarged by the same r, so the stroke's curve stays concentric with
        // the content's own corners.
        val corner = nodeScope.toPx(radius) + r
        val cornerRadius = ComposeHelpers.packFloats(corner, corner)
        ShadowRenderer.drawShadow(
            scope,
            color,
            topLeft,
            size,
            cornerRadius,
            StrokeStyle(0, 0, pt, 0.0f, 30),
            224,
        )
    }
}
