package valvavik.cocc.cocc_cdids.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import valvavik.cocc.cocc_cdids.activities.stationdetail.FacilityGuidFragment;
import valvavik.cocc.cocc_cdids.activities.stationdetail.FirstAndLastBusFragment;
import valvavik.cocc.cocc_cdids.activities.stationdetail.ShopinfoFragment;
import valvavik.cocc.cocc_cdids.activities.stationdetail.TranslateGuidFragment;
import valvavik.cocc.cocc_cdids.views.sunwaymap.mapbean.stationbean.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the pages of the inside-info ViewPager. It either takes a given fragment list or builds
 * four pages from a Station: FirstAndLastBusFragment, TranslateGuidFragment, FacilityGuidFragment
 * and ShopinfoFragment at positions 0 to 3. Each of these gets the same Station through setData
 * before the pager requests it. The fragment-manager-only constructor leaves fragments null, and
 * getItem and getCount both read it.
 */
public class StationInfoInsideFragmentAdapter extends FragmentPagerAdapter {

    List<Fragment> fragments;
    Station station;

    public StationInfoInsideFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public StationInfoInsideFragmentAdapter(FragmentManager fm,List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public StationInfoInsideFragmentAdapter(FragmentManager fm, Station station){
        super(fm);
        this.station = station;
        fragments = new ArrayList<>();
        FirstAndLastBusFragment firstAndLastBusFragment = new FirstAndLastBusFragment();
        firstAndLastBusFragment.setData(station);

        TranslateGuidFragment translateGuidFragment = new TranslateGuidFragment();
        translateGuidFragment.setData(station);


        FacilityGuidFragment facilityGuidFragment = new FacilityGuidFragment();
        facilityGuidFragment.setData(station);

        ShopinfoFragment shopinfoFragment = new ShopinfoFragment();
        shopinfoFragment.setData(station);


        // This add order fixes the page positions at 0 to 3.
        fragments.add(firstAndLastBusFragment);
        fragments.add(translateGuidFragment);
        fragments.add(facilityGuidFragment);
        fragments.add(shopinfoFragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Gives 4 with the Station constructor, or the size of the list passed in.
        return fragments.size();
    }
}
