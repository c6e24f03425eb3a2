package valvavik.cocc.cocc_cdids.widget.recyclerview.itemdecoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import valvavik.cocc.cocc_cdids.extentions.dpToPx

/**
 * <p>概况：RecyclerView的LinearLayoutManager的列表类型下的分割线</p>
 */
class LinearDividerItemDecoration : RecyclerView.ItemDecoration {
    /**
     * The Divider.
     */
    private val mDivider: ColorDrawable
    private val builder: Builder

    /**
     * Read once when a Builder is created, so it only affects builders made after it changes.
     */
    companion object {
        /**
         * The constant DEFAULT_HEIGHT. 默认分割线的高度
         */
        private var DEFAULT_HEIGHT = 1
    }
    /**
     * Instantiates a new Linear divider item decoration.
     *
     * @param builder the builder
     */
    private constructor(builder: Builder) : super() {
        this.builder = builder
        // The initial gray is overwritten at once by the builder's color. One drawable is reused
        // for every child, with its bounds reset before each draw.
        mDivider = ColorDrawable(Color.GRAY)
        mDivider.color = builder.dividerColor
    }

    /**
     * Class Builder : 构建者模式参数配置类
     *
     * @constructor Instantiates a new Builder.
     */
    class Builder {
        /**
         * The Divider height. 分割线高度
         */
        var dividerHeight = DEFAULT_HEIGHT

        /**
         * The Divider color. 分割线颜色
         */
        var dividerColor = Color.GRAY

        /**
         * The Orientation. 列表方向 默认为纵向
         */
        @Orientation
        var orientation = LinearLayoutManager.VERTICAL

// 距左边距离
        var leftMargin = 0

// 距右边距离
        var rightMargin = 0

// 距顶部边距离
        var topMargin = 0

// 距底部距离
        var bottomMargin = 0

        /**
         * 是否显示最后一个分割线，默认显示
         */
        var isShowLastDivider = true

        /**
         * Sets divider height.
         * 设置分割线高度
         *
         * @param dividerHeight the divider height
         * @return the builder
         */
        fun setDividerHeight(dividerHeight: Int): Builder {
            // Used as raw pixels, both in getItemOffsets and in onDraw. Unlike the margins, it is
            // never passed through dpToPx.
            this.dividerHeight = dividerHeight
            return this
        }

        /**
         * Sets divider color.
         * 设置分割线的颜色
         *
         * @param dividerColor the divider color
         * @return the builder
         */
        fun setDividerColor(dividerColor: Int): Builder {
            this.dividerColor = dividerColor
            return this
        }

        /**
         * Sets orientation.
         *  设置分割线方向
         *
         * @param orientation the orientation
         * @return the builder
         */
        fun setOrientation(@Orientation orientation: Int): Builder {
            this.orientation = orientation
            return this
        }

        /**
         * Sets left margin.
         * 设置分割线距离左边的margin
         *
         * @param leftMargin the left margin
         * @return the builder
         */
        fun setLeftMargin(leftMargin: Int): Builder {
            // All four margins are in dp and are converted with dpToPx when drawing. They only
            // inset the drawn line, not the space reserved by getItemOffsets.
            this.leftMargin = leftMargin
            return this
        }

        /**
         * Sets right margin.
         * 设置分割线距离右边的margin
         *
         * @param rightMargin the right margin
         * @return the builder
         */
        fun setRightMargin(rightMargin: Int): Builder {
            this.rightMargin = rightMargin
            return this
        }

        /**
         * Sets top margin.
         * 设置分割线距离顶部的margin
         *
         * @param topMargin the top margin
         * @return the builder
         */
        fun setTopMargin(topMargin: Int): Builder {
            this.topMargin = topMargin
            return this
        }

        /**
         * Sets bottom margin.
         * 设置分割线距离底部的margin
         *
         * @param bottomMargin the bottom margin
         * @return the builder
         */
        fun setBottomMargin(bottomMargin: Int): Builder {
            this.bottomMargin = bottomMargin
            return this
        }

        /**
         * Sets show last divider.
         * 设置是否显示最后一个分割线，默认显示
         *
         * @param showLastDivider the show last divider
         * @return the builder
         */
        fun isShowLastDivider(showLastDivider: Boolean): Builder {
            // When false, onDraw skips the child of the last adapter item and getItemOffsets
            // reserves no space for it.
            isShowLastDivider = showLastDivider
            return this
        }
        /**
         * Build linear divider item decoration.
         *
         * @return the linear divider item decoration
         */
        fun build(): LinearDividerItemDecoration {
            return LinearDividerItemDecoration(this)
        }

    }

    /**
     * 绘制分割线
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Paired with restore below so the canvas state is unchanged for later decorations.
        c.save()
        val childCount = parent.childCount
        // This counts attached children, not adapter items. Without a last divider, the child of
        // the last adapter item is skipped inside the loop.
        val drawCount = childCount
        val itemCount: Int? = parent.adapter?.itemCount
        for (i in 0 until drawCount) {
            val child = parent.getChildAt(i)
            if (!builder.isShowLastDivider && itemCount != null &&
                parent.getChildAdapterPosition(child) == itemCount - 1
            ) {
                continue
            }
            //平移距离
            val translationX = child.translationX.toInt()
            val translationY = child.translationY.toInt()
            val layoutParams = child
                .layoutParams as RecyclerView.LayoutParams

            // 分割线绘制区域
            val left: Int
            val top: Int
            val right: Int
            val bottom: Int

            // 垂直方向
            if (builder.orientation == LinearLayoutManager.VERTICAL) {
                // For example, child.left 0, no layout margin, no translation, and a leftMargin of
                // 16 gives left = 16.dpToPx().
                left =
                    child.left - layoutParams.leftMargin + translationX + builder.leftMargin.dpToPx()
                // The strip starts just below the child's bottom margin, inside the space reserved
                // by getItemOffsets.
                top =
                    child.bottom + layoutParams.bottomMargin
                right =
                    child.right + layoutParams.rightMargin - builder.rightMargin.dpToPx()
                // With a height of 1 and no translation, the strip is 1px tall.
                bottom = top + builder.dividerHeight + translationY
            } else {
                top =
                    child.top - layoutParams.topMargin + builder.topMargin.dpToPx()
                bottom =
                    child.bottom + layoutParams.bottomMargin + translationY - builder.bottomMargin.dpToPx()
                // In horizontal lists the strip sits to the right of the child, and its width is
                // dividerHeight pixels.
                left =
                    child.right + layoutParams.rightMargin + translationX
                right = left + builder.dividerHeight
            }

            //给分割线设计显示区域
            mDivider.setBounds(left, top, right, bottom)
            //绘制分割线
            mDivider.draw(c)
        }
        c.restore()
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // This is null when no adapter is set. In that case the last-item check is skipped and
        // every item gets the offset.
        val itemCount: Int? = parent.adapter?.run { itemCount }

        // Returns NO_POSITION (-1) for a view being removed. With an empty adapter, itemCount - 1
        // is also -1, so the check matches and no offset is set.
        val position = parent.getChildAdapterPosition(view)
        if (!builder.isShowLastDivider && itemCount != null && position == itemCount - 1) {
            return
        }
        //先调用super初始化默认参数
        //需要显示出分割线的距离收集到outRect中
        //距离为了显示出分割线即可，剩余的直接交给调用方处理
        if (builder.orientation == LinearLayoutManager.VERTICAL) {
            //底部预留出分割线高度
            outRect[0, 0, 0] = builder.dividerHeight
        } else {
            // This is outRect.set(0, 0, dividerHeight, 0): only the right offset is reserved.
            outRect[0, 0, builder.dividerHeight] = 0
        }
    }
}
