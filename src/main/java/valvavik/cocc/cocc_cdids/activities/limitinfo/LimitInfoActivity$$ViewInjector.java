/*
 * Binds the limit-info screen's header icon, title, home image, three tab labels and the custom
 * view pager onto the activity's fields by id, and sets all of them to null in reset. inject has
 * to finish before initView reads these fields. Each lookup is required, so a layout without one
 * of the ids fails with the quoted field name rather than leaving a null. The pager cast expects a
 * CustomViewPager at cv_limit_info.
 */
package valvavik.cocc.cocc_cdids.activities.limitinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.views.CustomViewPager;

public class LimitInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.limitinfo.LimitInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
    target.ivHeadIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_home, "field 'ivHome'");
    target.ivHome = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_limit_subscribe, "field 'tvLimitSubscribe'");
    target.tvLimitSubscribe = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_limit_normal, "field 'tvLimitNormal'");
    target.tvLimitNormal = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_limit_temporary, "field 'tvLimitTemporary'");
    target.tvLimitTemporary = (TextView) view;
    view = finder.findRequiredView(source, R.id.cv_limit_info, "field 'cvLimitInfo'");
    target.cvLimitInfo = (CustomViewPager) view;
  }

  public static void reset(valvavik.cocc.cocc_cdids.activities.limitinfo.LimitInfoActivity target) {
    target.ivHeadIcon = null;
    target.tvHeader = null;
    target.ivHome = null;
    target.tvLimitSubscribe = null;
    target.tvLimitNormal = null;
    target.tvLimitTemporary = null;
    target.cvLimitInfo = null;
  }
}
