/*
 * Shows a full-width sheet at the bottom of the screen with two share targets and a cancel button.
 * Either share button closes the sheet first, then asks ShareUtil to get the invite image and
 * share it to the chosen scene. Cancel only closes the sheet. The window gravity and size are set
 * after setContentView.
 */
package valvavik.cocc.cocc_cdids.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.utils.ShareUtil

/**
 * 邀请好友: 底部弹出, 把服务器生成的邀请图片分享到微信好友或朋友圈.
 */
class ShareInviteDialog(context: Context) : Dialog(context, R.style.Theme_Light_NoTitle_Dialog) {

    private val mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_share_invite, null)
    private val mChat: View by lazy { mContentView.findViewById<View>(R.id.view_chat_dialog_share_invite) }
    private val mTimeline: View by lazy { mContentView.findViewById<View>(R.id.view_timeline_dialog_share_invite) }
    private val mCancel: View by lazy { mContentView.findViewById<View>(R.id.tv_cancel_dialog_share_invite) }

    init {
        setContentView(mContentView)
        // When there is no window, the bottom placement is skipped.
        window?.apply {
            setGravity(Gravity.BOTTOM)
            // Spans the screen width, while the height follows the content.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Scene 0 is a WeChat friend, 1 the moments timeline (ShareUtil's convention).
        mChat.setOnClickListener {
            dismiss()
            ShareUtil.getInstance().getInviteImageAndShare(context, 0)
        }
        mTimeline.setOnClickListener {
            dismiss()
            ShareUtil.getInstance().getInviteImageAndShare(context, 1)
        }
        mCancel.setOnClickListener { dismiss() }
    }
}
