/*
 * Copies each view of the settings layout into the matching field of SettingActivity and later
 * sets those fields back to null. inject needs the layout already set on source; after reset the
 * fields are null and must not be used until inject runs again.
 */
package valvavik.cocc.cocc_cdids.activities.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class SettingActivity$$ViewInjector {
  /**
   * Each lookup goes through the finder, which fails on a missing id with the quoted field
   * description in its message. The cast then fails at once if the layout holds a view of another
   * class.
   */
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.setting.SettingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadicon'");
    target.ivHeadicon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_message_notice, "field 'llMessageNotice'");
    target.llMessageNotice = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.imageView2, "field 'imageView2'");
    target.imageView2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_reset, "field 'llReset'");
    target.llReset = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_logout, "field 'btnLogout'");
    target.btnLogout = (Button) view;
    view = finder.findRequiredView(source, R.id.sw_function, "field 'swFunction'");
    target.swFunction = (Switch) view;
    view = finder.findRequiredView(source, R.id.ll_update, "field 'llUpdate'");
    target.llUpdate = (LinearLayout) view;
  }

  /**
   * Drops every reference the activity holds to its views, in the same field order that inject
   * fills them.
   */
  public static void reset(valvavik.cocc.cocc_cdids.activities.setting.SettingActivity target) {
    target.ivHeadicon = null;
    target.tvHeader = null;
    target.llMessageNotice = null;
    target.imageView2 = null;
    target.llReset = null;
    target.btnLogout = null;
    target.swFunction = null;
    target.llUpdate = null;
  }
}
