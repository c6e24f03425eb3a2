/*
 * Binds the single ViewPager with id banner_loading into FirstLoadingActivity.bannerLoading,
 * failing with an error if the layout lacks it; reset clears that field to null.
 */
package valvavik.cocc.cocc_cdids.activities;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class FirstLoadingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.FirstLoadingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banner_loading, "field 'bannerLoading'");
    target.bannerLoading = (ViewPager) view;
  }

  public static void reset(valvavik.cocc.cocc_cdids.activities.FirstLoadingActivity target) {
    target.bannerLoading = null;
  }
}
