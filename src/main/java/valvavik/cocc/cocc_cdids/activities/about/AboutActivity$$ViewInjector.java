/*
 * Fills AboutActivity's seven view fields from the given source by ID and casts each to its
 * declared type; reset sets the same seven fields back to null.
 */
package valvavik.cocc.cocc_cdids.activities.about;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class AboutActivity$$ViewInjector {
  /**
   * Lookups run in order, so a missing ID throws from findRequiredView and leaves the fields after
   * it unassigned. A view of another type, such as a non-LinearLayout at ll_hotline, fails its
   * cast with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.about.AboutActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadicon'");
    target.ivHeadicon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_app_version, "field 'tvAppVersion'");
    target.tvAppVersion = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_hotline, "field 'llHotline'");
    target.llHotline = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_offical_website, "field 'llOfficalWebsite'");
    target.llOfficalWebsite = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_offical_weixin, "field 'llOfficalWeixin'");
    target.llOfficalWeixin = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_offical_weibo, "field 'llOfficalWeibo'");
    target.llOfficalWeibo = (LinearLayout) view;
  }

  /**
   * Must list the same fields that inject sets, or some views stay referenced after reset.
   */
  public static void reset(valvavik.cocc.cocc_cdids.activities.about.AboutActivity target) {
    target.ivHeadicon = null;
    target.tvHeader = null;
    target.tvAppVersion = null;
    target.llHotline = null;
    target.llOfficalWebsite = null;
    target.llOfficalWeixin = null;
    target.llOfficalWeibo = null;
  }
}
