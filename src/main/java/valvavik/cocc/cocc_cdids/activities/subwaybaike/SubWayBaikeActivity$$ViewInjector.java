/*
 * Binds the header icon, header title and web view of SubWayBaikeActivity from a layout source
 * into its fields with inject, and clears those fields again with reset.
 */
package valvavik.cocc.cocc_cdids.activities.subwaybaike;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class SubWayBaikeActivity$$ViewInjector {
  /**
   * Each lookup is required. findRequiredView throws, naming the quoted field, if the id is
   * missing from the source. A layout that lacks any of these three ids stops injection before the
   * later fields are set.
   */
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.subwaybaike.SubWayBaikeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
    target.ivHeadIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = (WebView) view;
  }

  /**
   * Drops all three view references, so the activity stops holding its views. Any use of them
   * after this throws NullPointerException.
   */
  public static void reset(valvavik.cocc.cocc_cdids.activities.subwaybaike.SubWayBaikeActivity target) {
    target.ivHeadIcon = null;
    target.tvHeader = null;
    target.webview = null;
  }
}
