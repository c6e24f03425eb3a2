/*
 * Shows the start and end stations received from the journey screen, along with the current user's
 * invite code, on a share page. getBundleData reads the two names from the intent before
 * initWidget puts them into the views. Both share buttons pass the same stations to ShareUtil and
 * differ only in the integer argument, 0 or 1.
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import androidx.appcompat.widget.Toolbar
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel
import valvavik.cocc.cocc_cdids.utils.ShareUtil
import kotlinx.android.synthetic.main.activity_journey_share.*

class JourneyShareActivity : BaseActivity<BaseViewModel>() {
    override fun providerLayoutId(): Int = R.layout.activity_journey_share
    override fun providerTitle(): Int = R.string.journey_share
    override fun setHomeAsUpEnabled(): Boolean = true
    override fun providerToolbar(): Toolbar? = top_toolbar
    private var mStartStation = ""
    private var mEndStation = ""

    override fun getBundleData() {
        super.getBundleData()
        // The extras keys "startStation" and "endStation" must match the keys
        // JourneyFinishedActivity puts into its bundle.
        intent?.run {
            mStartStation = getStringExtra("startStation")
            mEndStation = getStringExtra("endStation")
        }
    }

    override fun initWidget() {
        super.initWidget()
        start_station_journey_share.text = mStartStation
        end_station_journey_share.text = mEndStation
        // If no user is logged in, or the user has no invite code, the field is set to an empty
        // string.
        tv_invite_code_journey_share.text = UserManager.instance.user?.newInviteCode ?: ""
        iv_share_invite_chat.setOnClickListener {
            ShareUtil.getInstance().getInviteImageAndShare(
                this, 0,
                mStartStation, mEndStation
            )
        }
        iv_share_invite_friend.setOnClickListener {
            ShareUtil.getInstance().getInviteImageAndShare(
                this, 1,
                mStartStation, mEndStation
            )
        }
    }
}
