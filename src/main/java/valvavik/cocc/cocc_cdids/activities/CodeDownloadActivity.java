/*
 * Screen that shows a registration-reward code layout and lets the user share a picture of it.
 * initView sets the header title and reveals the share button, and shows the stored user id as a
 * referral code only when a token is saved. initListener sends share-button clicks through onClick
 * to share, which draws llContent into a bitmap, saves it through FileUtils and hands it to the
 * system chooser with a send intent.
 */
package valvavik.cocc.cocc_cdids.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.FileUtils;
import valvavik.cocc.cocc_cdids.utils.SharedPreferencesUtils;
import valvavik.cocc.cocc_cdids.utils.StringUtil;

/**
 * 下载二维码界面
 */

public class CodeDownloadActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadIcon;//头部图片
    @InjectView(R.id.tv_header)
    TextView tvHeader;//头部名称
    @InjectView(R.id.iv_share) //头部分享按钮
    ImageView ivShare;
    @InjectView(R.id.iv_code_download)
    ImageView ivCodeDownload;
    @InjectView(R.id.tv_person_id)
    TextView tvPerson;
    @InjectView(R.id.ll_content)
    LinearLayout llContent;

    private Bitmap bitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_code_download;
    }

    @Override
    public void initView() {
        CommonUtil.setBackGroundMode01(this);
        ivHeadIcon.setVisibility(View.GONE);
        tvHeader.setText("注册有礼");
        ivShare.setVisibility(View.VISIBLE);
        // A non-empty Token_Key is the test for a signed-in user; without it tvPerson keeps its
        // layout text.
        if (!StringUtil.isEmpty(SharedPreferencesUtils.getString(context, "Token_Key"))) {
            tvPerson.setText("推荐码：" + SharedPreferencesUtils.getString(context, "UserId"));
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        ivShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                share();
                break;
            default:
                break;
        }
    }

    private void share() {
        FileUtils.getImageFromAssetsFile(context, "code_download.png");
        //建立一个与所截图大小一致的bitmap
        Bitmap bitmap = Bitmap.createBitmap(llContent.getWidth(), llContent.getHeight(), Bitmap.Config.ARGB_8888);
        //新建一个画布
        Canvas canvas = new Canvas(bitmap);
        //由layout( ViewGroup)负责将它的子View画到指定的Canvas画布上
        llContent.draw(canvas);

        // The snapshot above needs llContent already laid out, because a zero width or height
        // makes Bitmap.createBitmap throw. The send intent then carries the saved image under a
        // wildcard image type, so any app that accepts images can receive it.
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.setType("image/*");  //设置分享内容的类型
        share_intent.putExtra(Intent.EXTRA_STREAM, FileUtils.saveBitmap(bitmap, "img"));
        //创建分享的Dialog
        share_intent = Intent.createChooser(share_intent, "分享");
        startActivity(share_intent);
    }
}
