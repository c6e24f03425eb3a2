/*
 * Shows facility articles in a web view, chosen by four tab labels. initView fills the header,
 * collects the tabs into an array in the same order as the page numbers, and loads page 0.
 * initListener routes each tab's click through onClick to switchPage. switchPage keeps index on
 * the highlighted tab, moves the highlight to the chosen tab and loads that tab's article list.
 */
package valvavik.cocc.cocc_cdids.activities.facilityinfo;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.config.Constant;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.UIUitils;

public class FacilityInfoActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadIcon;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.iv_home)
    ImageView ivHome;
    @InjectView(R.id.tv_guid)
    TextView tvGuid;
    @InjectView(R.id.tv_service_equipment)
    TextView tvServiceEquipment;
    @InjectView(R.id.tv_safe_equipment)
    TextView tvSafeEquipment;
    @InjectView(R.id.tv_disabled_equipment)
    TextView tvDisabledEquipment;
    @InjectView(R.id.webview)
    WebView WebView;
    /**
     * 记录当前选择的索引
     */
    int index = 0;
    /**
     * 四个按钮
     */
    private TextView[] textViews;
    private Context context;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_facility_info;
    }

    @Override
    public void initView() {
        context=this;
        CommonUtil.setBackGroundMode01(this);
        UIUitils.SetWebView2Chrome(WebView);
        ivHeadIcon.setImageResource(R.mipmap.equipment_icon);
        tvHeader.setText(R.string.facility_info);
        // Array position is the page number: 0 guide, 1 service, 2 safety, 3 disabled. These match
        // the cases in onClick and the branches in switchPage.
        textViews = new TextView[4];
        textViews[0] = tvGuid;
        textViews[1] = tvServiceEquipment;
        textViews[2] = tvSafeEquipment;
        textViews[3] = tvDisabledEquipment;
        tvGuid.setSelected(true);
        switchPage(0);
    }
    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        tvGuid.setOnClickListener(this);
        tvServiceEquipment.setOnClickListener(this);
        tvSafeEquipment.setOnClickListener(this);
        tvDisabledEquipment.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_guid:
                switchPage(0);
                break;
            case R.id.tv_service_equipment:
                switchPage(1);
                break;
            case R.id.tv_safe_equipment:
                switchPage(2);

                break;
            case R.id.tv_disabled_equipment:
                switchPage(3);

                break;
        }
    }
    private void switchPage(int target) {
        //将之前选中的item设置为非选中状态:
        textViews[index].setSelected(false);
        //将目标item设置为选中状态：
        textViews[target].setSelected(true);
        // Storing target lets the next call clear this tab. For example, going from 0 to 2
        // unhighlights textViews[0], and 2 is then remembered for the following switch.
        index = target;
        // target must be 0 to 3, since textViews has four slots. Each branch passes a fixed
        // article-list address through Constant.server before loading it.
        if(target==0){
            WebView.loadUrl(Constant.server("http://webapp.transit.example:10080/api/article/list?colId=oriented_facility"));

        }else if(target==1){
            WebView.loadUrl(Constant.server("http://webapp.transit.example:10080/api/article/list?colId=service_facility"));
        }else if(target==2){
            WebView.loadUrl(Constant.server("http://webapp.transit.example:10080/api/article/list?colId=safety_facility"));

        }else if(target==3){
            WebView.loadUrl(Constant.server("http://webapp.transit.example:10080/api/article/list?colId=disabled_facility"));

        }
    }
}
