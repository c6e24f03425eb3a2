/*
 * Draws dividers between grid cells. getItemOffsets reserves a gap on each cell's right and
 * bottom, and onDraw paints horizontal and then vertical lines into those gaps. Both passes skip
 * cells that isLastRaw or isLastColumn call last. The Builder supplies the column count, colour,
 * thickness or a custom drawable. colNum must match the grid's columns and must not be zero,
 * because those helpers divide by it.
 */
package valvavik.cocc.cocc_cdids.widget.recyclerview.itemdecoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridDividerItemDecoration : RecyclerView.ItemDecoration {

    private var mDivider: Drawable? = null

    /**
     * The builder is kept, not copied, so the default drawable reads dividerHeight from it on
     * every call.
     */
    private val mBuilder: Builder

    private constructor(builder: Builder) : super() {
        mBuilder = builder
        if (builder.dividerDrawable == null) {
            // Without a custom drawable, a colour fill whose intrinsic width and height both equal
            // dividerHeight gives vertical and horizontal lines the same thickness.
            mDivider = object : ColorDrawable(Color.GRAY) {
                override fun getIntrinsicHeight(): Int {
                    return mBuilder.dividerHeight
                }

                override fun getIntrinsicWidth(): Int {
                    return mBuilder.dividerHeight
                }
            }
            (mDivider as ColorDrawable).setColor(builder.dividerColor)
        } else {
            mDivider = builder.dividerDrawable
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        drawHorizontal(canvas, parent)
        drawVertical(canvas, parent)
    }

    /**
     * 在水平方向绘制分割线
     */
    private fun drawHorizontal(canvas: Canvas, view: RecyclerView) {
        val childCount = view.childCount
        for (i in 0 until childCount) {
            if (isLastRaw(view, i, mBuilder.colNum, childCount)) {//最后一排
                continue
            }
            val child = view.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val left = child.left - params.leftMargin
            // Widening by the divider width lets the horizontal line also cover the corner where
            // it meets the vertical line. A child ending at 200 with a 2-pixel divider draws to
            // 202.
            val right = child.right + params.rightMargin + mDivider!!.intrinsicWidth

            val top = child.bottom + params.bottomMargin
            val bottom = top + mDivider!!.intrinsicHeight
            mDivider!!.setBounds(left, top, right, bottom)
            mDivider!!.draw(canvas)
        }
    }

    /**
     * 在竖直方向绘制分割线
     */
    private fun drawVertical(canvas: Canvas, view: RecyclerView) {
        val childrenCount = view.childCount
        for (i in 0 until childrenCount) {
            if (isLastColumn(view, i, mBuilder.colNum, childrenCount)) {//最后一列
                continue
            }
            val child = view.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams

            val top = child.top - params.topMargin
            val bottom = child.bottom + params.bottomMargin

            // Vertical lines span only the child's height; the horizontal pass fills the corner
            // below.
            val left = child.right + params.rightMargin
            val right = left + mDivider!!.intrinsicWidth
            mDivider!!.setBounds(left, top, right, bottom)
            mDivider!!.draw(canvas)
        }
    }


    /**
     * The last row is tested first, so a cell that is last in both row and column still gets a
     * right gap. Take a 3-column GridLayoutManager with 7 items: position 6 is in the last row and
     * gets a right gap only. Position 2 is in the last column and gets a bottom gap only. Position
     * 0 gets both gaps.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val columnNum = mBuilder.colNum
        val currentPosition = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter!!.itemCount
        if (isLastRaw(parent, currentPosition, columnNum, itemCount)) {//如果是最后一行，则不需要绘制底部
            outRect.set(0, 0, mDivider!!.intrinsicWidth, 0)
        } else if (isLastColumn(parent, currentPosition, columnNum, itemCount)) {//如果是最后一列，则不需要绘制右边
            outRect.set(0, 0, 0, mDivider!!.intrinsicHeight)
        } else {
            outRect.set(0, 0, mDivider!!.intrinsicWidth, mDivider!!.intrinsicHeight)
        }
    }


    class Builder() {
        var dividerColor = Color.GRAY

        var dividerHeight = DEFAULT_HEIGHT

        var dividerDrawable: Drawable? = null

        var colNum = 0

        fun setColNum(colNum: Int): Builder {
            this.colNum = colNum
            return this
        }

        fun setDividerColor(dividerColor: Int): Builder {
            this.dividerColor = dividerColor
            return this
        }

        fun setDividerHeight(dividerHeight: Int): Builder {
            this.dividerHeight = dividerHeight
            return this
        }

        fun setDividerDrawable(dividerDrawable: Drawable): Builder {
            this.dividerDrawable = dividerDrawable
            return this
        }

        fun build(): GridDividerItemDecoration {
            return GridDividerItemDecoration(this)
        }
    }


    companion object {
        private var DEFAULT_HEIGHT = 2
    }
}
