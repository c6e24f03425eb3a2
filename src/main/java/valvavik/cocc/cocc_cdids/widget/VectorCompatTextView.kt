package valvavik.cocc.cocc_cdids.widget

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView whose end-of-text icon may be a vector drawable (loaded through AppCompatResources) and
 * is drawn at a chosen width.
 */
class VectorCompatTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Puts the drawable to the right of the text, widthDp wide, its height following the
     * drawable's own aspect ratio (square when it has none). The text's drawablePadding separates
     * them; setCompoundDrawablesWithIntrinsicBounds(null, null, null, null) removes it again.
     */
    fun setDrawable(@DrawableRes resId: Int, widthDp: Int) {
        // AppCompatResources also inflates vector drawables on API levels without native vector
        // support. A missing resource leaves the current drawables as they are.
        val drawable = AppCompatResources.getDrawable(context, resId) ?: return
        val width = (widthDp * resources.displayMetrics.density).toInt()
        val height = if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0)
            // Integer math. For example, 24 dp at density 3 is 72 px wide, and a 48 x 24 drawable
            // gives 72 * 24 / 48 = 36 px high.
            width * drawable.intrinsicHeight / drawable.intrinsicWidth
        else width
        drawable.setBounds(0, 0, width, height)
        // setCompoundDrawables uses the bounds set above rather than the intrinsic size.
        setCompoundDrawables(null, null, drawable, null)
    }
}
