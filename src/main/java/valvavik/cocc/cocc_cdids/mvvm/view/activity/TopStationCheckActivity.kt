/*
 * Decides where the top-station entry leads based on the signed-in user from UserManager. A user
 * whose face is already bound is forwarded to TopStationActivity at once. Otherwise the open
 * button sends a missing user to login, a user with either free-payment authorization but no bound
 * face to FaceManagerActivity, and anyone else to MainArgs(2).
 */
package valvavik.cocc.cocc_cdids.mvvm.view.activity

import androidx.appcompat.widget.Toolbar

import valvavik.cocc.cocc_cdids.R
import valvavik.cocc.cocc_cdids.app.UserManager
import valvavik.cocc.cocc_cdids.args.MainArgs
import valvavik.cocc.cocc_cdids.extentions.startActivity
import valvavik.cocc.cocc_cdids.mvvm.viewmodel.BaseViewModel

import kotlinx.android.synthetic.main.activity_top_station_check.*

class TopStationCheckActivity : BaseActivity<BaseViewModel>() {
    override fun providerToolbar(): Toolbar = top_toolbar

    override fun providerLayoutId(): Int = R.layout.activity_top_station_check

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerTitle(): Int = R.string.top_station

    override fun initWidget() {
        val user=UserManager.getInstance().user
        // This redirect returns before the click listener is attached, so the button is never
        // wired for face-bound users.
        if (null!=user&&user.isBindFace){
            startActivity(TopStationActivity::class.java)
            this@TopStationCheckActivity.finish()
            return
        }

        tv_check_open.setOnClickListener {
            // user was read once during initWidget, so a login made later is not seen here.
            if(null==user){
                startActivity(LoginActivity::class.java)
            }else{
                if (user.wechatFreePaymentStatus == 1 || user.alipayFreePaymentStatus == 1) {
                    //微信授权支付或支付宝授权支付
                    if (!user.isBindFace) {//未绑定人脸
                        startActivity(FaceManagerActivity::class.java)
                    }
                } else {
                    MainArgs(2).launch(this)
                }

            }
            // This runs after every branch, so any tap closes this screen.
            this@TopStationCheckActivity.finish()
        }
    }
}
