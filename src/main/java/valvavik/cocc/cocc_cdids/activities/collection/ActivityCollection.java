/*
 * Hosts a two-tab collection screen in which a radio group swaps one of two fragments into a
 * single frame. initView hides the header icon, sets the title and builds a station fragment and a
 * route fragment, keyed by the ids of the two radio buttons. initListener then installs the change
 * listener and checks the inside button, which shows the station fragment when that check changes
 * the selection. The map must be filled before that check, because the listener reads from it.
 */
package valvavik.cocc.cocc_cdids.activities.collection;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import valvavik.cocc.cocc_cdids.utils.LogUtils;

import java.util.HashMap;

public class ActivityCollection extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection;
    }

    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadicon;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    /**
     * Maps each radio button id to the fragment it shows; the same two instances are reused on
     * every switch, so each tab's fragment is replaced in and out rather than recreated.
     */
    private HashMap<Integer,Fragment>hashMap = new HashMap<>();
    @InjectView(R.id.tv_inside)
    RadioButton tvInside;
    @InjectView(R.id.tv_outside)
    RadioButton tvOutside;
    @InjectView(R.id.fragment_replace)
    FrameLayout fragmentReplace;
    @InjectView(R.id.radiogroup)
    RadioGroup radiogroup;


    @Override
    public void initView() {
        CommonUtil.setBackGroundMode01(this);
        ivHeadicon.setVisibility(View.GONE);
        tvHeader.setText(R.string.collect);

        //add to hashmap
       StationFragment stationFragment = new StationFragment();
        hashMap.put(R.id.tv_inside,stationFragment);
        RouteFragment routeFragment  = new RouteFragment();
        hashMap.put(R.id.tv_outside,routeFragment);
    }

    @Override
    protected void initData() {
     }

    @Override
    protected void initListener() {

        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                LogUtils.e("","onCheckedChanged");
                FragmentManager fm =  getSupportFragmentManager();
                // Any other id, such as -1 when the group's selection is cleared, matches no case
                // and leaves the frame unchanged.
                switch(checkedId){
                    case R.id.tv_inside:
                       fm.beginTransaction().replace(R.id.fragment_replace,hashMap.get(checkedId)).commit();
                        break;
                    case R.id.tv_outside:
                        fm.beginTransaction().replace(R.id.fragment_replace,hashMap.get(checkedId)).commit();
                        break;
                }
            }
        });

        tvInside.setChecked(true);
    }



}
