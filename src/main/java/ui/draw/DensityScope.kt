/*
 * This Density reads its scale factors live from [provider]. It also carries a drawResult slot
 * that setDrawBlock fills and DrawDelegateNode reads and clears. Conversions are computed from
 * those values or handed to DensityConversions.
 */
package ui.draw

import app.security.AppHelper
import app.security.DensityConversions

class DensityScope() : Density {

    /**
     * This default stays in place until a DrawDelegateNode assigns itself during init.
     */
    var provider: DensityProvider = DefaultDensityProvider

    var drawResult: AppHelper? = null

    override val fontScale: Float get() = provider.density.fontScale

    override val density: Float get() = provider.density.density

    override fun roundToPx(f: Float): Int = DensityConversions.roundPx(f, this)

    override fun toDpSize(l: Long): Long = DensityConversions.toDpSize(l, this)

    override fun toSpFromPacked(l: Long): Float = DensityConversions.packedToSp(l, this)

    override fun toDpFromPacked(l: Long): Long = DensityConversions.toPackedDp(l, this)

    override fun toPxFromPacked(l: Long): Float = DensityConversions.spToPx(l, this)

    /**
     * With density 2, 10 px converts to 5 dp.
     */
    override fun intPxToDp(i: Int): Float = i / density

    override fun pxToDp(f: Float): Float = f / density

    override fun toPackedDp(f: Float): Long = DensityConversions.pxToPacked(pxToDp(f), this)

    /**
     * The block is wrapped in an AppHelper delegate and stored, replacing any earlier result.
     */
    fun setDrawBlock(block: Function1<DrawScope, Unit>): AppHelper {
        val result = AppHelper()
        result.delegate = block
        drawResult = result
        return result
    }

    override fun toPx(f: Float): Float = density * f
}
