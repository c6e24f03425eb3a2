/*
 * Fills the seven view fields of StationinfoInsideFragment from its inflated layout and clears
 * them again. inject looks up each id through the ButterKnife finder, whose findRequiredView fails
 * if the view is missing, and casts the result to the field's type. The fragment calls inject
 * right after inflating and reset in onDestroyView, so the fields hold views only between those
 * calls.
 */
package valvavik.cocc.cocc_cdids.activities.stationdetail;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

import com.youth.banner.Banner;

public class StationinfoInsideFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StationinfoInsideFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_3d, "field 'iv3d'");
    target.iv3d = (Banner) view;
    view = finder.findRequiredView(source, R.id.tv_fist_lastbus, "field 'tvFistLastbus'");
    target.tvFistLastbus = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_translate_guid, "field 'tvTranslateGuid'");
    target.tvTranslateGuid = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_facilitiy_guid, "field 'tvFacilitiyGuid'");
    target.tvFacilitiyGuid = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_shopinfo, "field 'tvShopinfo'");
    target.tvShopinfo = (TextView) view;
    view = finder.findRequiredView(source, R.id.cv_inside, "field 'cvInside'");
    target.cvInside = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.iv_image_3d, "field 'ivImage3d'");
    target.ivImage3d = (ImageView) view;
  }

  /**
   * Nulls the same seven fields that inject sets, so the fragment does not keep views after its
   * view is destroyed.
   */
  public static void reset(StationinfoInsideFragment target) {
    target.iv3d = null;
    target.tvFistLastbus = null;
    target.tvTranslateGuid = null;
    target.tvFacilitiyGuid = null;
    target.tvShopinfo = null;
    target.cvInside = null;
    target.ivImage3d = null;
  }
}
