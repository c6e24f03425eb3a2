package valvavik.cocc.cocc_cdids.widget.recyclerview.itemdecoration

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 是否时竖直方向的最后一列
 */
fun isLastColumn(parent: RecyclerView, position: Int, columnNum: Int, itemCount: Int): Boolean {
    // Only grid and staggered layouts are checked. Any other layout manager returns false.
    val layoutManager = parent.layoutManager
    if (layoutManager is GridLayoutManager) {
        // For example, with 3 columns, positions 2, 5 and 8 are the last in their row.
        if ((position + 1) % columnNum == 0) {
            return true
        }
    } else if (layoutManager is StaggeredGridLayoutManager) {
        if (layoutManager.orientation == StaggeredGridLayoutManager.VERTICAL) {
            if ((position + 1) % columnNum == 0) {
                return true
            }
        } else {
            // For example, with 10 items and 3 columns, positions 9 and up count as last. When the
            // count divides evenly, such as 9 items, positions 6 and up qualify.
            if (position >= (itemCount - 1) / columnNum * columnNum) {
                return true
            }
        }
    }
    return false
}

/**
 * 是否水平方向的最后一行
 */
fun isLastRaw(parent: RecyclerView, pos: Int, columnNum: Int, itemCount: Int): Boolean {
    val layoutManager = parent.layoutManager
    if (layoutManager is GridLayoutManager) {
        // The same rule applies, so a completely full final row is also recognised as
        // last.
        if (pos >= (itemCount - 1) / columnNum * columnNum) {
            return true
        }
    } else if (layoutManager is StaggeredGridLayoutManager) {
        if (layoutManager.orientation == StaggeredGridLayoutManager.VERTICAL) {
            if (pos >= (itemCount - 1) / columnNum * columnNum) {
                return true
            }
        } else {
            if ((pos + 1) % columnNum == 0) {
                return true
            }
        }
    }
    return false
}
