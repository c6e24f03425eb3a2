/*
 * Ticket purchase screen with two tabs in one radio group that swap a fragment in the
 * fragment_replace container, plus a history button. initView builds both fragments once. initData
 * wires the group and selects the first tab, which runs the first replace. initListener opens the
 * history screen.
 */
package valvavik.cocc.cocc_cdids.activities.ticks;

import android.content.Intent;
import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;

public class BuyTickets extends BaseActivity {
    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadIcon;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.iv_home)
    ImageView ivHome;
    @InjectView(R.id.tv_zhengxiang)
    RadioButton tvZhengxiang;
    @InjectView(R.id.transfer_guide_direction)
    RadioGroup transferGuideDirection;
    @InjectView(R.id.fragment_replace)
    FrameLayout fragmentReplace;
    @InjectView(R.id.history)
    View History;

    /**
     * Created once in initView and reused on every tab switch, so switching back shows the same
     * instance rather than a new one.
     */
    Fragment BuyTickFragment;
    Fragment OtherTickFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tickets;
    }

    @Override
    public void initView() {
        CommonUtil.setBackGroundMode01(this);
        ivHeadIcon.setImageResource(R.mipmap.buy_tickets);
        tvHeader.setText(R.string.ticket_buy);
        BuyTickFragment =new BuyTicketsFragment();
        OtherTickFragment = new OtherTicketsFragment();
    }

    @Override
    protected void initData() {
        // The listener is registered before the tab is checked further down, so that first check
        // already goes through it and fills the container.
        transferGuideDirection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                FragmentTransaction fragmentTransaction=  getSupportFragmentManager().beginTransaction();
                // An id outside the two cases leaves the transaction uncommitted, so the container
                // keeps its current fragment.
                switch (checkedId){
                    case R.id.tv_zhengxiang:
                        fragmentTransaction.replace(R.id.fragment_replace,BuyTickFragment).commit();
                        break;

                    case R.id.tv_fanxiang:
                        fragmentTransaction.replace(R.id.fragment_replace,OtherTickFragment).commit();
                        break;
                }
            }
        });

        // Checking the buy tab here selects it through the listener above, which places
        // BuyTickFragment in the container.
        tvZhengxiang.setChecked(true);

    }

    @Override
    protected void initListener() {
  History.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          // Each click starts a new HistoryTicketsActivity on top of this screen.
          Intent intent = new Intent(BuyTickets.this,HistoryTicketsActivity.class);
          startActivity(intent);
      }
  });


    }
}
