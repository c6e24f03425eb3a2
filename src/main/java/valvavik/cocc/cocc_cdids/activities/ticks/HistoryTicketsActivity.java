/*
 * Ticket history screen: it reuses the shared header views, hides the icon and sets the title,
 * while its data and listener hooks do nothing.
 */
package valvavik.cocc.cocc_cdids.activities.ticks;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;

public class HistoryTicketsActivity extends BaseActivity {
   @InjectView(R.id.iv_head_icon)
   ImageView ivHeadIcon;
   @InjectView(R.id.tv_header)
   TextView tvHeader;
   @InjectView(R.id.iv_home)
   ImageView ivHome;
   @InjectView(R.id.tv_zhengxiang)
   RadioButton tvZhengxiang;
   @InjectView(R.id.tv_fanxiang)
   RadioButton tvFanxiang;
   @InjectView(R.id.transfer_guide_direction)
   RadioGroup transferGuideDirection;

   @Override
   protected int getLayoutId() {
      return R.layout.activity_tickets_history;
   }

   @Override
   public void initView() {
      CommonUtil.setBackGroundMode01(this);
      ivHeadIcon.setVisibility(View.GONE);
      tvHeader.setText("历史记录");
   }

   @Override
   protected void initData() {

   }

   @Override
   protected void initListener() {

   }
}
