/*
 * Shows a remote page in a WebView under a header icon and title. initView only fills in the
 * header, while initData configures the web view and loads the page, so both injected views must
 * already be bound.
 */
package valvavik.cocc.cocc_cdids.activities.ticketintroduce;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.config.Constant;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.UIUitils;

public class TicketIntroduceActivity extends BaseActivity {


    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadIcon;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.wb_ticket_introduce)
    WebView wbTicketIntroduce;

    protected int getLayoutId() {
        return R.layout.activity_ticket_introduce;
    }

    public void initView() {
        CommonUtil.setBackGroundMode01(this);
        tvHeader.setText(R.string.ticket_introduce);
        ivHeadIcon.setImageResource(R.mipmap.ticket_introduce_icon);

    }

    /**
     * The web view is set up without a page-finished callback, unlike SubWayBaikeActivity, and
     * setup runs before loadUrl so its settings apply to this first load.
     */
    @Override
    protected void initData() {
        UIUitils.SetWebView2Chrome(wbTicketIntroduce);
        wbTicketIntroduce.loadUrl(Constant.server("http://webapp.transit-portal.example:10080/api/article/image/list?colId=ticket_introduction"));
    }

    @Override
    protected void initListener() {

    }
}
