/*
 * Entry screen that chooses between a one-time intro pager and going straight on to
 * LoadingActivity. initView reads a flag from a private preferences file. When the flag is empty,
 * it stores a marker and fills bannerLoading with three PicLoadingFragment pages, each given an
 * asset gif path under the argument key. Otherwise it opens LoadingActivity and finishes.
 * MyAdapter serves the pages from the list it is given.
 */
package valvavik.cocc.cocc_cdids.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.InjectView;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.base.BaseActivity;
import valvavik.cocc.cocc_cdids.fragments.PicLoadingFragment;
import valvavik.cocc.cocc_cdids.utils.CommonUtil;
import valvavik.cocc.cocc_cdids.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FirstLoadingActivity extends BaseActivity {

    @InjectView(R.id.banner_loading)
    ViewPager bannerLoading;

    private ArrayList<Fragment> fragments;

    SharedPreferences FirstLoadingShare;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first_loading;
    }

    @Override
    public void initView() {
        CommonUtil.setBackGroundMode01(this);
        FirstLoadingShare = getSharedPreferences("FirstLoadingShareName", MODE_PRIVATE);
        fragments = new ArrayList<>();
        // An absent or empty isFirst means the marker was never written. commit writes it
        // synchronously before the pages are built, so any later start of this screen takes the
        // else branch.
        if (StringUtil.isEmpty(FirstLoadingShare.getString("isFirst", ""))) {
            FirstLoadingShare.edit().putString("isFirst", "TAG").commit();
            //gif
            PicLoadingFragment fragment1 = new PicLoadingFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("key", "file:///android_asset/loading_01.gif");
            fragment1.setArguments(bundle1);

            PicLoadingFragment fragment2 = new PicLoadingFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putString("key", "file:///android_asset/loading_02.gif");
            fragment2.setArguments(bundle2);

            PicLoadingFragment fragment3 = new PicLoadingFragment();
            Bundle bundle3 = new Bundle();
            bundle3.putString("key", "file:///android_asset/loading_03.gif");
            fragment3.setArguments(bundle3);

            fragments.add(fragment1);
            fragments.add(fragment2);
            fragments.add(fragment3);

            // The pager asks getCount, which is 3 for this list, and so requests positions 0 to 2,
            // each resolved by getItem to the fragment at that index.
            bannerLoading.setAdapter(new MyAdapter(getSupportFragmentManager(), fragments));
        } else {
            startActivity(new Intent(this, LoadingActivity.class));
            // Finishing removes this screen from the back stack, so going back from
            // LoadingActivity does not return here.
            finish();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }


    public class MyAdapter extends FragmentPagerAdapter {

        List<Fragment> fragmentList;

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Only this constructor sets fragmentList; getItem and getCount read it directly.
         */
        public MyAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentList.get(i);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

}
