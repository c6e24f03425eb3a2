/*
 * A pull-to-refresh header for SmartRefreshLayout that rocks one image with a single reused
 * CustomRotateAnim. Pulling down starts the swing and finishing or cancelling the pull stops it.
 * Every other state, such as release or refreshing, leaves it running.
 */
package valvavik.cocc.cocc_cdids.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import valvavik.cocc.cocc_cdids.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalAbstract

class CusRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : InternalAbstract(context, attrs, defStyleAttr) {

    private val mAnimation: CustomRotateAnim =
        CustomRotateAnim()
    private val mIvHeader: ImageView

    init {
        // Inflating with this as root attaches the layout to the header itself, so the image
        // lookup searches the header's own children.
        val view = LayoutInflater.from(context).inflate(R.layout.cus_refresh_header, this)
        mIvHeader = view.findViewById(R.id.iv_head)
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.PullDownToRefresh -> mIvHeader.startAnimation(mAnimation)
            RefreshState.RefreshFinish, RefreshState.PullDownCanceled -> {
                mIvHeader.clearAnimation()
                mAnimation.cancel()
            }

            else -> {}
        }
    }
}
