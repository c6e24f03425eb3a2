/*
 * Supplies a view pager with three fixed pages, built once in the constructor and held for the
 * adapter's whole life. The page index is the order the fragments are added: 0 is
 * LimitNormalFragment, 1 LimitTemporaryFragment and 2 LimitSubcribeFragment.
 */
package valvavik.cocc.cocc_cdids.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import valvavik.cocc.cocc_cdids.activities.limitinfo.LimitNormalFragment;
import valvavik.cocc.cocc_cdids.activities.limitinfo.LimitSubcribeFragment;
import valvavik.cocc.cocc_cdids.activities.limitinfo.LimitTemporaryFragment;

import java.util.ArrayList;
import java.util.List;

public class LimitInfoFragmentAdapter extends FragmentPagerAdapter {
    List<Fragment> fragmentList = new ArrayList<Fragment>();

    /**
     * The three fragments are created here, once per adapter, and getItem hands back these same
     * instances rather than building new ones.
     */
    public LimitInfoFragmentAdapter(FragmentManager fm) {
        super(fm);
        LimitNormalFragment limitNormalFragment = new LimitNormalFragment();
        fragmentList.add(limitNormalFragment);
        LimitTemporaryFragment limitTemporaryFragment = new LimitTemporaryFragment();
        fragmentList.add(limitTemporaryFragment);
        LimitSubcribeFragment limitSubcribeFragment = new LimitSubcribeFragment();
        fragmentList.add(limitSubcribeFragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // Always 3, because the constructor is the only place the list is filled.
        return fragmentList.size();
    }
}
