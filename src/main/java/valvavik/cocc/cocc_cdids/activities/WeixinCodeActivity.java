/*
 * Shows a QR code for a fixed link, drawn by CodeUtil.createCode with the app icon as its logo,
 * under a header that is set by hand rather than by injection.
 */
package valvavik.cocc.cocc_cdids.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.utils.CodeUtil;

public class WeixinCodeActivity extends BaseActivity {
    @InjectView(R.id.image_qrbar)
    ImageView image_qrbar;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_weixin_code;
    }

    @Override
    public void initView() {
        // The header views are looked up directly because only image_qrbar is injected; if the
        // layout lacks either ID, findViewById returns null and the next call throws a
        // NullPointerException.
        TextView tv_header=(TextView)this.findViewById(R.id.tv_header);
        tv_header.setText(R.string.offical_weixin);
        ImageView iv_head_icon=(ImageView)this.findViewById(R.id.iv_head_icon);
        iv_head_icon.setImageResource(R.mipmap.weixin_icon);
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_app);
        try {
            Bitmap code = CodeUtil.createCode("https://mp.weixin.qq.com/mp/profile_ext?action=home&__biz=EXAMPLE_BIZ_ID&scene=110#wechat_redirect", logo);
            image_qrbar.setImageBitmap(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
