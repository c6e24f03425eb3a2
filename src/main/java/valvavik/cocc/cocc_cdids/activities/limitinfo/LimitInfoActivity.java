/*
 * Shows passenger-flow limit information as pages in a view pager, with three tab labels above it.
 * initView attaches the fragment adapter and maps tabs to page numbers. When the launching
 * intent's "data" extra is "MQTT", it opens the subscribe page; otherwise the first page stays
 * shown with the normal tab highlighted. Clicks go through onClick to switchPage, which moves both
 * the pager and the tab highlight and records index.
 */
package valvavik.cocc.cocc_cdids.activities.limitinfo;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.adapters.LimitInfoFragmentAdapter;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.views.CustomViewPager;

public class LimitInfoActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadIcon;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.iv_home)
    ImageView ivHome;
    @InjectView(R.id.tv_limit_subscribe)
    TextView tvLimitSubscribe;
    @InjectView(R.id.tv_limit_normal)
    TextView tvLimitNormal;
    @InjectView(R.id.tv_limit_temporary)
    TextView tvLimitTemporary;
    @InjectView(R.id.cv_limit_info)
    CustomViewPager cvLimitInfo;
    private Context mContext;
    /**
     * 页签按钮
     */
    private TextView[] textViews;
    /**
     * 记录当前选择的索引
     */
    private int index = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_limit_info;
    }

    @Override
    public void initView() {
        mContext = this;
        Log.i("TAG", "接收到的限流信息:" + getIntent().getStringExtra("data"));
        tvHeader.setText(R.string.limit_info);
        ivHeadIcon.setImageResource(R.mipmap.limit_blue);
        CommonUtil.setBackGroundMode01(this);
        //设置最多缓存的页面个数为4
        cvLimitInfo.setOffscreenPageLimit(4);
        //初始化按钮
        textViews = new TextView[4];
        LimitInfoFragmentAdapter adapter = new LimitInfoFragmentAdapter(getSupportFragmentManager());
        cvLimitInfo.setAdapter(adapter);
        // Tab order is page order: 0 normal, 1 temporary, 2 subscribe. These are the same numbers
        // onClick passes to switchPage.
        textViews[0] = tvLimitNormal;
        textViews[1] = tvLimitTemporary;
        textViews[2] = tvLimitSubscribe;
        String TAG=getIntent().getStringExtra("data");
        // The tab is highlighted directly because index starts at 0, which already names this tab,
        // so switchPage is not needed for the default page.
        tvLimitNormal.setSelected(true);
       // TAG is null-checked first because ordinary launches carry no extra. "MQTT" selects page
       // 2, which clears tab 0 and highlights the subscribe tab.
       if(TAG!=null&&TAG.equals("MQTT")){
           switchPage(2);
       }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        tvLimitSubscribe.setOnClickListener(this);
        tvLimitNormal.setOnClickListener(this);
        tvLimitTemporary.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_limit_normal:
                switchPage(0);
                break;
            case R.id.tv_limit_temporary:
                switchPage(1);
                break;
            case R.id.tv_limit_subscribe:
                switchPage(2);
                break;
        }
    }


    /**
     * 切换页面
     *
     * @param target：要切换到的页面id
     */
    private void switchPage(int target) {
        cvLimitInfo.setCurrentItem(target);

        //将之前选中的item设置为非选中状态:
        textViews[index].setSelected(false);
        //将目标item设置为选中状态：
        textViews[target].setSelected(true);
        index = target;
    }


}
