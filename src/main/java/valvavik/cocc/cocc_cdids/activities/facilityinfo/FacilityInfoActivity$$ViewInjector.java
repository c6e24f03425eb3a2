/*
 * Binds the facility-info screen's header icon, title, home image, four tab labels and web view
 * onto the activity's fields by resource id, and clears those fields again. inject must run after
 * the layout exists and before the activity touches any of these fields; reset sets each reference
 * to null so the activity no longer holds the views.
 */
package valvavik.cocc.cocc_cdids.activities.facilityinfo;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class FacilityInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.facilityinfo.FacilityInfoActivity target, Object source) {
    View view;
    // Each lookup is required, so a layout without this id makes the finder fail with the quoted
    // field name instead of leaving a null field; the cast after it assumes the layout declares
    // that widget type.
    view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
    target.ivHeadIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_home, "field 'ivHome'");
    target.ivHome = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_guid, "field 'tvGuid'");
    target.tvGuid = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_service_equipment, "field 'tvServiceEquipment'");
    target.tvServiceEquipment = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_safe_equipment, "field 'tvSafeEquipment'");
    target.tvSafeEquipment = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_disabled_equipment, "field 'tvDisabledEquipment'");
    target.tvDisabledEquipment = (TextView) view;
    view = finder.findRequiredView(source, R.id.webview, "field 'WebView'");
    target.WebView = (WebView) view;
  }

  public static void reset(valvavik.cocc.cocc_cdids.activities.facilityinfo.FacilityInfoActivity target) {
    target.ivHeadIcon = null;
    target.tvHeader = null;
    target.ivHome = null;
    target.tvGuid = null;
    target.tvServiceEquipment = null;
    target.tvSafeEquipment = null;
    target.tvDisabledEquipment = null;
    target.WebView = null;
  }
}
