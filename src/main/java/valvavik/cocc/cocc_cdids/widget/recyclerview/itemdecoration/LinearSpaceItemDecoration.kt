package valvavik.cocc.cocc_cdids.widget.recyclerview.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import valvavik.cocc.cocc_cdids.extentions.dpToPx

/**
 * <p>概况：RecyclerView的LinearLayoutManager的列表类型下的item间距</p>
 */
class LinearSpaceItemDecoration : RecyclerView.ItemDecoration {

    //设置item之间距离
    private var spaceSize = 10
    @Orientation
    private val orientation: Int

    /**
     * Instantiates a new Linear space item decoration.
     *
     * @param builder the builder
     */
    private constructor(builder: Builder) : super() {
        // The initial 10 is always replaced here, and Builder's default is 0.
        spaceSize = builder.spaceSize
        orientation = builder.orientation
    }

    /**
     * Class Builder : 构建者模式参数配置类
     *
     * @constructor Instantiates a new Builder.
     */
    class Builder {

        /**
         * The Orientation. 列表方向 默认为纵向
         */
        @Orientation
        var orientation = LinearLayoutManager.VERTICAL
        /**
         * This is in dp and is converted with dpToPx in getItemOffsets.
         */
        var spaceSize: Int = 0

        /**
         * return builder
         * @param orientation Int
         */
        fun setOrientation(@Orientation orientation: Int): Builder {
            this.orientation = orientation
            return this
        }

        /**
         * return builder
         * @param spaceSize Int
         */
        fun setSpaceSize(spaceSize: Int): Builder {
            this.spaceSize = spaceSize
            return this
        }

        /**
         * Build linear space item decoration.
         *
         * @return the linear space item decoration
         */
        fun build(): LinearSpaceItemDecoration {
            return LinearSpaceItemDecoration(this)
        }
    }


    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemCount: Int? = parent.adapter?.itemCount
        val position = parent.getChildAdapterPosition(view)
        // The last adapter item never gets trailing space, so gaps appear only between items. With
        // a space of 8 and three items, there are two gaps of 8.dpToPx() each.
        if (itemCount != null && position == itemCount - 1) {
            return
        }
        //先调用super初始化默认参数
        //需要显示出分割线的距离收集到outRect中
        //距离为了显示出分割线即可，剩余的直接交给调用方处理
        if (orientation == LinearLayoutManager.VERTICAL) {
            //预留出最后一个Item的分割线高度,最后一个Item的底部偏移量为0
            outRect[0, 0, 0] = spaceSize.dpToPx()
        } else {
            //预留出最后一个Item的分割线高度,最后一个Item的右侧偏移量为0
            outRect[0, 0, spaceSize.dpToPx()] = 0
        }
    }
}
