package valvavik.cocc.cocc_cdids.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import valvavik.cocc.cocc_cdids.activities.stationdetail.ExportInfoFragment;
import valvavik.cocc.cocc_cdids.activities.stationdetail.TransitInfoFragment;
import valvavik.cocc.cocc_cdids.net.response.StationOutSideBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager for the outside-station tabs, in this order: exits, transit. Both pages get the same
 * outside-info bean before their views are made.
 */
public class StationInfoOutsideFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    public StationInfoOutsideFragmentAdapter(FragmentManager fm, StationOutSideBean stationOutSideBean) {
        super(fm);
        ExportInfoFragment exportInfoFragment = new ExportInfoFragment();
        exportInfoFragment.setData(stationOutSideBean);
        TransitInfoFragment transitInfoFragment = new TransitInfoFragment();
        transitInfoFragment.setData(stationOutSideBean);
        // The order is the tab order of tv_export_info and tv_transit_info.
        fragments.add(exportInfoFragment);
        fragments.add(transitInfoFragment);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
        // position; after a recreation the restored fragment is shown and the one built in the
        // constructor is not used.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Always 2, one page per tab.
        return fragments.size();
    }
}
