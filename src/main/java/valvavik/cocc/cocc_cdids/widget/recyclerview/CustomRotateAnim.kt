/*
 * Swings a view back and forth without end, once per second, around the middle of its bottom edge.
 * applyTransformation uses the size that initialize records first.
 */
package valvavik.cocc.cocc_cdids.widget.recyclerview

import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation
import kotlin.math.sin

class CustomRotateAnim : Animation() {

    private var mWidth = 0
    private var mHeight = 0

    init {
        duration = 1000
        repeatCount = INFINITE
        interpolator = LinearInterpolator()
    }

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {

        mWidth = width
        mHeight = height

        super.initialize(width, height, parentWidth, parentHeight)
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val matrix = t.matrix
        // The angle is 30 times sin(2π·t): t = 0.25 gives 30°, 0.5 gives 0° and 0.75 gives −30°. A
        // 100×80 view pivots at (50, 80).
        matrix.setRotate(sin(Math.PI * 2 * interpolatedTime).times(30).toFloat(), (mWidth / 2).toFloat(), mHeight.toFloat())
        super.applyTransformation(interpolatedTime, t)
    }

}
