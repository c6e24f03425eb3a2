package valvavik.cocc.cocc_cdids.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import valvavik.cocc.cocc_cdids.R

/**
 * Track of a right-hand branch in the row where it leaves the main line: from the left edge (the
 * main line's side) at station height, a rounded turn into the column centre, then down to the
 * bottom, where the next branch row's track continues.
 */
class BranchRightView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val mDensity = resources.displayMetrics.density
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // Same width and colour as the 4dp station track (shape_station_transform).
        strokeWidth = 4 * mDensity
        // Butt caps end the stroke flush at the view edges, where the neighbouring track joins.
        strokeCap = Paint.Cap.BUTT
        color = ContextCompat.getColor(context, R.color.blue)
    }
    private val mPath = Path()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width == 0 || height == 0) return
        val cx = width / 2f
        // Station centre of the row: 11dp top margin plus half of the 18dp station circle.
        val cy = 20 * mDensity
        // Capped at half the width, so the turn never reaches past the left edge.
        val radius = minOf(8 * mDensity, cx)
        mPath.reset()
        mPath.moveTo(0f, cy)
        mPath.lineTo(cx - radius, cy)
        // The control point sits on the corner, which rounds it off.
        mPath.quadTo(cx, cy, cx, cy + radius)
        mPath.lineTo(cx, height.toFloat())
        canvas.drawPath(mPath, mPaint)
    }
}
