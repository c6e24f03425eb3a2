/*
 * Binds WebActivity's three view fields to views found by ID in the given source, and clears them
 * again; the fields must be non-private so these static methods in the same package can assign
 * them.
 */
package valvavik.cocc.cocc_cdids.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import valvavik.cocc.cocc_cdids.R;

public class WebActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final valvavik.cocc.cocc_cdids.activities.WebActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head_icon, "field 'ivHeadIcon'");
    target.ivHeadIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = (WebView) view;
  }

  /**
   * Nulls each bound field so the activity no longer holds references to its views.
   */
  public static void reset(valvavik.cocc.cocc_cdids.activities.WebActivity target) {
    target.ivHeadIcon = null;
    target.tvHeader = null;
    target.webview = null;
  }
}
