/*
 * Shows a shop information screen whose lower area switches between two fragments through a radio
 * group. initView sets the header, registers the activity as the group's listener and then checks
 * the service-network button, which fires onCheckedChanged and puts the first fragment in place.
 * Each change replaces the fragment_replace container with a fragment from getFragment.
 * getFragment keeps one instance per class under a soft reference and builds a new one when none
 * is held.
 */
package valvavik.cocc.cocc_cdids.activities.shopinfo;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.LogUtils;

import com.github.ikidou.fragmentBackHandler.BackHandlerHelper;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ShopInfoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {


    @InjectView(R.id.iv_head_icon)
    ImageView ivHeadIcon;
    @InjectView(R.id.tv_header)
    TextView tvHeader;
    @InjectView(R.id.transfer_guide_direction)
    RadioGroup Radiogroup;
    /**
     * Keyed by fully qualified class name. The soft references let the collector drop cached
     * fragments, so getFragment must handle a cleared entry.
     */
    private Map<String, SoftReference<Fragment>> FragmentMap = new HashMap<>();

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopinfo;
    }

    @Override
    public void initView() {
        tvHeader.setText(getResources().getString(R.string.shop_info));
        CommonUtil.setBackGroundMode01(this);
        ivHeadIcon.setImageResource(R.mipmap.shop_info_head_icon);
        Radiogroup.setOnCheckedChangeListener(this);
        // The listener must be registered before this check, otherwise no fragment would be shown
        // at start.
        RadioButton viewById = (RadioButton) Radiogroup.findViewById(R.id.service_network);
        viewById.setChecked(true);

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void back(View view) {
        if (BackHandlerHelper.handleBackPress(this)) finish();
    }

    @Override
    public void onBackPressed() {
        if (BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        // 获取一个Fragment 管理器
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // 获取一个Fragment 事务对象
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // An id other than the two buttons adds no operation, yet the empty transaction is still
        // committed.
        switch (i) {
            case R.id.service_network:
                fragmentTransaction.replace(R.id.fragment_replace, getFragment(ServiceNetWorkFragment.class));
                break;
            case R.id.shop_discount:
                fragmentTransaction.replace(R.id.fragment_replace, getFragment(ShopDiscountFragmrnt.class));
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Returns the cached instance when its reference is still set. Otherwise it creates one
     * through the no-argument constructor, stores a fresh soft reference and returns it. If
     * construction throws, the error is logged and null is returned.
     */
    private Fragment getFragment(Class<? extends Fragment> clazz) {
        SoftReference<Fragment> fromMap = FragmentMap.get(clazz.getName());
        if (fromMap == null) {
            try {
                fromMap = new SoftReference<Fragment>(clazz.newInstance());
                FragmentMap.put(clazz.getName(), fromMap);
                return FragmentMap.get(clazz.getName()).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (fromMap.get() != null) return fromMap.get();
            try {
                fromMap = new SoftReference<Fragment>(clazz.newInstance());
                FragmentMap.put(clazz.getName(), fromMap);
                return FragmentMap.get(clazz.getName()).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtils.e("", "商铺信息Fragment创建失败");
        return null;
    }

}
