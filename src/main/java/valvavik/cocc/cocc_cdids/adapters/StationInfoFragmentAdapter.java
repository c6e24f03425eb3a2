package valvavik.cocc.cocc_cdids.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import valvavik.cocc.cocc_cdids.activities.stationdetail.StationinfoInsideFragment;
import valvavik.cocc.cocc_cdids.activities.stationdetail.StationinfoOutsideFragment;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the pages of a station detail ViewPager, either from a given fragment list or built
 * from a Station. With a Station, it puts the inside-info fragment at position 0 and the
 * outside-info fragment at position 1, and gives each the station through setData. getItem and
 * getCount need the fragments list, which only the list and Station constructors set.
 */
public class StationInfoFragmentAdapter extends FragmentPagerAdapter {

    List<Fragment> fragments;
    Station station;

    public StationInfoFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public StationInfoFragmentAdapter(FragmentManager fm,List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public StationInfoFragmentAdapter(FragmentManager fm, Station station){
        super(fm);
        this.station = station;
        fragments = new ArrayList<>();
        StationinfoOutsideFragment stationinfoOutsideFragment = new StationinfoOutsideFragment();
        stationinfoOutsideFragment.setData(station);

        StationinfoInsideFragment stationinfoInsideFragment = new StationinfoInsideFragment();
        stationinfoInsideFragment.setData(station);

        // Add order sets the page order, inside before outside, even though the outside fragment
        // is created first.
        fragments.add(stationinfoInsideFragment);
        fragments.add(stationinfoOutsideFragment);
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions below getCount().
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
